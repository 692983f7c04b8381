import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings file, an XML file in the working directory shared by the chat and cluster clients:
 * it loads and saves the static fields of procedureGenerali. A missing file or key loads as "" for
 * text and 0 for numbers.
 */
public class parseXml {

	/**
	 * This is a relative name, so the file is resolved against the working directory.
	 */
	private static final String nomeFile = "configurazione.xml";

	/** Loads every setting of the chat client. */
	public static void leggiXml() {
		Properties p = leggi();
		procedureGenerali.userCall = p.getProperty("userCall", "");
		procedureGenerali.pwd = p.getProperty("pwd", "");
		procedureGenerali.locator = p.getProperty("locator", "");
		procedureGenerali.maxQrb = numero(p, "maxQrb");
		procedureGenerali.filtro = numero(p, "filtro");
		procedureGenerali.nomeDb = p.getProperty("nomeDb", "");
		procedureGenerali.setMacro_1 = numero(p, "setMacro_1");
		procedureGenerali.setMacro_2 = numero(p, "setMacro_2");
		procedureGenerali.setMacro_3 = numero(p, "setMacro_3");
		procedureGenerali.setMacro_4 = numero(p, "setMacro_4");
		procedureGenerali.txtMacro_1 = p.getProperty("txtMacro_1", "");
		procedureGenerali.txtMacro_2 = p.getProperty("txtMacro_2", "");
		procedureGenerali.txtMacro_3 = p.getProperty("txtMacro_3", "");
		procedureGenerali.txtMacro_4 = p.getProperty("txtMacro_4", "");
	}

	/** Loads the call saved by the chat client, the only setting the cluster client needs. */
	public static void leggiPacket() {
		procedureGenerali.userCall = leggi().getProperty("userCall", "");
	}

	/** Writes every key, nomeDb too, which no dialog edits. */
	public static void salvaXml() {
		// Every String field must be non-null here, because Properties rejects a null value with
		// NullPointerException.
		Properties p = new Properties();
		p.setProperty("userCall", procedureGenerali.userCall);
		p.setProperty("pwd", procedureGenerali.pwd);
		p.setProperty("locator", procedureGenerali.locator);
		p.setProperty("maxQrb", Integer.toString(procedureGenerali.maxQrb));
		p.setProperty("filtro", Integer.toString(procedureGenerali.filtro));
		p.setProperty("nomeDb", procedureGenerali.nomeDb);
		p.setProperty("setMacro_1", Integer.toString(procedureGenerali.setMacro_1));
		p.setProperty("setMacro_2", Integer.toString(procedureGenerali.setMacro_2));
		p.setProperty("setMacro_3", Integer.toString(procedureGenerali.setMacro_3));
		p.setProperty("setMacro_4", Integer.toString(procedureGenerali.setMacro_4));
		p.setProperty("txtMacro_1", procedureGenerali.txtMacro_1);
		p.setProperty("txtMacro_2", procedureGenerali.txtMacro_2);
		p.setProperty("txtMacro_3", procedureGenerali.txtMacro_3);
		p.setProperty("txtMacro_4", procedureGenerali.txtMacro_4);
		// The whole file is rewritten from the fields, so a key left out of this list is lost at
		// the next save.
		try (OutputStream os = new FileOutputStream(nomeFile)) {
			p.storeToXML(os, "Chat and cluster settings");
		} catch (IOException e) {
			errore("salvaXml", e);
		}
	}

	/**
	 * A missing or unreadable file gives an empty Properties, so every key falls back to its
	 * default.
	 */
	private static Properties leggi() {
		Properties p = new Properties();
		try (InputStream is = new FileInputStream(nomeFile)) {
			p.loadFromXML(is);
		} catch (IOException e) {
			// On a first start there is no file yet, and the empty values hold.
			errore("leggiXml", e);
		}
		return p;
	}

	private static int numero(Properties p, String chiave) {
		// Spaces around a number are trimmed away, but any other non-numeric text throws
		// NumberFormatException out of leggiXml.
		return Integer.parseInt(p.getProperty(chiave, "0").trim());
	}

	/**
	 * A failure to write the log goes only to the stack trace, so no load or save ever throws an
	 * IOException.
	 */
	private static void errore(String dove, IOException e) {
		try {
			procedureGenerali.salvaLog(dove+": "+e.getClass().getName()+" : "+e.getMessage());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
