/*
 * Drives the chat client end to end while acting as its server. collegato opens a loopback
 * listener, starts the client, checks its login, answers its first user-list request and keeps the
 * accepted socket's reader and writer in static fields that every test reuses. Each test calls it
 * first, so any test may run first. Clicks that block until the server answers go through
 * invokeLater, leaving this thread free to answer them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The chat client against a server on this machine. The first test to run opens the window and
 * connects it to the 144/432 MHz room; the others carry on with that window and connection.
 */
public class clientChatTest {

	/**
	 * Three users in the server's reply format; with maxQrb at 300 the test expects just the two
	 * in VICINI, each shown as call, dash and locator.
	 */
	private static final String UTENTI = "IK0XYZ         JN61FV Luca\r\nF5JKL          JN18DU Pierre\r\nIK0ABC         JN63FV Mario\r\n";
	private static final String[] VICINI = { "IK0XYZ - JN61FV", "IK0ABC - JN63FV" };
	private static clientChat finestra;
	private static JTextField txtMsg;
	private static BufferedReader in;
	private static PrintWriter out;

	/**
	 * finestra is set only after every step succeeds, and synchronized stops two tests from
	 * opening two windows.
	 */
	private static synchronized void collegato() throws Exception {
		if (finestra != null) return;
		System.setProperty("chat.host", "127.0.0.1");
		// Removing the file makes leggiXml load empty text and zeros, so only the values set below
		// are saved before main runs.
		new File("configurazione.xml").delete();
		parseXml.leggiXml();
		procedureGenerali.userCall = "IK0XYZ";
		procedureGenerali.pwd = "segreta";
		procedureGenerali.locator = "JN61FV";
		procedureGenerali.maxQrb = 300;
		procedureGenerali.nomeDb = "contest.db";
		parseXml.salvaXml();
		clientChat f;
		Socket s;
		// The listener is bound before main so the client's connection finds it; it closes with
		// the try, while the accepted socket stays open.
		try (ServerSocket server = new ServerSocket(23000, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(20000);
			clientChat.main(new String[0]);
			f = attesa.finestra(clientChat.class);
			// The connection stays open until the end, since a closed one ends the reader.
			s = server.accept();
		}
		s.setSoTimeout(20000);
		in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		out = new PrintWriter(s.getOutputStream(), true);
		// The client logs in with the call and then the password saved above.
		assertEquals("IK0XYZ", in.readLine());
		assertEquals("segreta", in.readLine());
		// The first menu's third item sends 2 and then asks for the user list, ending only once
		// the list is read, so it is clicked later while this thread answers.
		SwingUtilities.invokeLater(f.getJMenuBar().getMenu(0).getItem(2)::doClick);
		assertEquals("2", in.readLine());
		utenti();
		txtMsg = attesa.componenti(f, JTextField.class).get(0);
		finestra = f;
	}

	/** Answers the client's /SH US once it collects the reply, as a distant server would. */
	private static void utenti() throws Exception {
		assertEquals("/SH US", in.readLine());
		// The list is written only after the client raises userFl; userFl falling back to false
		// shows the list was read.
		attesa.attendi("user list window", () -> clientChat.userFl);
		out.print(UTENTI);
		out.flush();
		attesa.attendi("user list read", () -> !clientChat.userFl);
		// The click that asked for the list ends on the event thread.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * print does not flush even with autoflush, which acts only on println, hence the explicit
	 * flush.
	 */
	private static void riga(String testo) {
		out.print(testo + "\r\n");
		out.flush();
	}

	/** The msg column of a row, or null where the table is shorter. */
	private static Object msg(DefaultTableModel m, int riga) {
		// Column 1 holds the message, 0 the sender and 2 the time, with the newest line in row 0;
		// null lets polling begin before the row exists.
		return m.getRowCount() > riga ? m.getValueAt(riga, 1) : null;
	}

	private static String impostazione(String chiave) throws Exception {
		Properties p = new Properties();
		try (InputStream is = new FileInputStream("configurazione.xml")) {
			p.loadFromXML(is);
		}
		return p.getProperty(chiave);
	}

	@Test
	public void chatConIlServer() throws Exception {
		collegato();
		assertArrayEquals(VICINI, clientChat.newCall.getItems());

		riga("1200Z IK0ABC Mario> ciao a tutti");
		attesa.attendi("chat line", () -> "ciao a tutti".equals(msg(clientChat.mod, 0)));
		assertEquals("IK0ABC Mario>", clientChat.mod.getValueAt(0, 0));
		assertEquals("1200Z", clientChat.mod.getValueAt(0, 2));

		// A line naming the own call goes to the personal table mod_1 as well as to the main
		// table.
		riga("1201Z IK0ABC Mario> IK0XYZ sked 432?");
		attesa.attendi("personal message", () -> "IK0XYZ sked 432?".equals(msg(clientChat.mod_1, 0)));
		attesa.attendi("chat line", () -> "IK0XYZ sked 432?".equals(msg(clientChat.mod, 0)));

		String dx = "DX de IK0ABC:    144300.0 IZ0XYZ       tropo                          1202Z";
		riga(dx);
		attesa.attendi("cluster line", () -> clientChat.msgCluster.getItemCount() > 0 && dx.equals(clientChat.msgCluster.getItem(0)));

		// Short lines, and a ")" before the "(", leave the reader running.
		riga("Hi!");
		riga("DX ok");
		riga("1203Z IK0ABC Mario> ok :) ci sentiamo (JN63FV)");
		attesa.attendi("chat line after short ones", () -> "ok :) ci sentiamo (JN63FV)".equals(msg(clientChat.mod, 0)));
	}

	@Test
	public void serverAssenteOChiuso() throws Exception {
		collegato();
		// No server answers: the reader ends, stopped, so sending does nothing.
		gestioneChat senzaServer = new gestioneChat();
		attesa.senzaServer(senzaServer, "chat.host");
		senzaServer.Send("/Quit");

		// The server closes the connection: the reader ends instead of reading the end of it again.
		try (ServerSocket server = new ServerSocket(23000, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(20000);
			Thread chiuso = new Thread(new gestioneChat());
			chiuso.start();
			// Shutting only the output side gives the reader end of stream while the socket stays
			// open.
			server.accept().shutdownOutput();
			chiuso.join(20000);
			assertFalse(chiuso.isAlive());
		}
	}

	@Test
	public void datiGenerali() throws Exception {
		collegato();
		SwingUtilities.invokeLater(finestra.getJMenuBar().getMenu(1).getItem(0)::doClick);
		JDialog dialogo = attesa.finestra(JDialog.class);
		// Password, locator, call and QRB, in the order the dialog adds them.
		List<JTextField> campi = attesa.componenti(dialogo, JTextField.class);
		AbstractButton ok = attesa.pulsante(dialogo, "Ok");
		SwingUtilities.invokeAndWait(() -> {
			campi.get(0).setText("nuova");
			// Spaces and lower case here come back saved as the trimmed, upper-case call.
			campi.get(2).setText(" ik0xyz ");
			// An empty QRB makes Ok throw, which invokeAndWait rethrows as
			// InvocationTargetException; the dialog stays open and the old password stays in the
			// file.
			campi.get(3).setText("");
		});
		try {
			SwingUtilities.invokeAndWait(ok::doClick);
		} catch (InvocationTargetException e) {
			// The empty QRB does not parse.
		}
		assertTrue(dialogo.isShowing());
		assertEquals("segreta", impostazione("pwd"));

		SwingUtilities.invokeAndWait(() -> {
			campi.get(3).setText("250");
			// With a valid QRB, Ok saves and closes the dialog, and the client asks for the user
			// list again.
			ok.doClick();
		});
		assertFalse(dialogo.isShowing());
		utenti();
		assertEquals("IK0XYZ", impostazione("userCall"));
		assertEquals("nuova", impostazione("pwd"));
		assertEquals("JN61FV", impostazione("locator"));
		assertEquals("250", impostazione("maxQrb"));
	}

	@Test
	public void macro() throws Exception {
		collegato();
		// The second menu's third item opens the macro dialog; the second text field and the
		// second check box belong to macro 2.
		SwingUtilities.invokeLater(finestra.getJMenuBar().getMenu(1).getItem(2)::doClick);
		JDialog dialogo = attesa.finestra(JDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			attesa.componenti(dialogo, JTextField.class).get(1).setText("  pse qsy 144300 ");
			attesa.componenti(dialogo, JCheckBox.class).get(1).doClick();
			attesa.pulsante(dialogo, "Ok").doClick();
		});
		// The Macro click ends on the event thread, refreshing the buttons.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("1", impostazione("setMacro_2"));
		// The text is saved trimmed and upper-cased, and it becomes the label of a button in the
		// main window.
		assertEquals("PSE QSY 144300", impostazione("txtMacro_2"));

		AbstractButton macro = attesa.pulsante(finestra, "PSE QSY 144300");
		SwingUtilities.invokeAndWait(() -> {
			txtMsg.setText("");
			macro.doClick();
		});
		// An empty message field gets nothing from the macro; with a call typed in, the macro text
		// is appended after one space.
		assertEquals("", txtMsg.getText());
		SwingUtilities.invokeAndWait(() -> {
			txtMsg.setText("IK0ABC");
			macro.doClick();
		});
		assertEquals("IK0ABC PSE QSY 144300", txtMsg.getText());
	}

	@Test
	public void filtraLogContest() throws Exception {
		collegato();
		// IW9ZZZ is neither in the user list nor in dxcc.
		String cq = "(JM77AA) cq contest";
		// With the distance filter on, the unknown station's line is dropped, so it does not sit
		// just before the line sent after it.
		riga("1210Z IW9ZZZ Ugo> " + cq);
		riga("1210Z IK0ABC Mario> dopo il cq");
		attesa.attendi("chat line", () -> "dopo il cq".equals(msg(clientChat.mod, 0)));
		assertNotEquals(cq, msg(clientChat.mod, 1));

		// The second menu's fifth item toggles filtro; once it is saved as 1, the same station's
		// line comes through.
		JMenuItem filtra = finestra.getJMenuBar().getMenu(1).getItem(4);
		SwingUtilities.invokeAndWait(filtra::doClick);
		assertEquals("1", impostazione("filtro"));
		riga("1211Z IW9ZZZ Ugo> " + cq);
		attesa.attendi("contest line", () -> cq.equals(msg(clientChat.mod, 0)));
		// Back to the distance filter that the other tests expect.
		SwingUtilities.invokeAndWait(filtra::doClick);
	}

	@Test
	public void invioMessaggi() throws Exception {
		collegato();
		AbstractButton send = attesa.pulsante(finestra, "Send");
		SwingUtilities.invokeAndWait(() -> {
			txtMsg.setText(" ciao a tutti ");
			tasto(KeyEvent.VK_ENTER);
		});
		assertEquals("ciao a tutti", in.readLine());
		assertEquals("", txtMsg.getText());
		SwingUtilities.invokeAndWait(() -> {
			// Enter on the empty field and Send with only spaces both send nothing.
			tasto(KeyEvent.VK_ENTER);
			txtMsg.setText("   ");
			send.doClick();
			txtMsg.setText("73");
			send.doClick();
		});
		// The empty field sent nothing, so 73 is the next line.
		assertEquals("73", in.readLine());
		SwingUtilities.invokeAndWait(() -> tasto(KeyEvent.VK_F8));
		assertEquals("/CQ ", txtMsg.getText());
	}

	/**
	 * Dispatching the event straight to the field works even when the window lacks keyboard focus.
	 */
	private static void tasto(int codice) {
		txtMsg.dispatchEvent(new KeyEvent(txtMsg, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codice, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void listaDaRichiamare() throws Exception {
		collegato();
		// Row 1 and then row 0 of the user list join the recall list, which the button shows in
		// that order.
		voce(1, "Da Richiamare");
		voce(0, "Da Richiamare");
		AbstractButton richiama = attesa.pulsante(finestra, "CALL da richiamare");
		SwingUtilities.invokeAndWait(richiama::doClick);
		assertArrayEquals(new String[] { VICINI[1], VICINI[0] }, clientChat.newCall.getItems());
		// Removing row 0 of the recall list leaves only the station added second.
		voce(0, "Rimuovi");
		assertArrayEquals(new String[] { VICINI[0] }, clientChat.newCall.getItems());

		// Pressing the button again asks the server for the user list, so it is clicked later
		// while utenti answers.
		SwingUtilities.invokeLater(richiama::doClick);
		utenti();
		assertArrayEquals(VICINI, clientChat.newCall.getItems());
	}

	/** Right-clicks the user list, picks the station in that row and then an item of the popup. */
	private static void voce(int riga, String nome) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A right-button press flagged as a popup trigger opens the list's popup; the row
			// selected afterwards is the station the item acts on.
			clientChat.newCall.dispatchEvent(new MouseEvent(clientChat.newCall, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			clientChat.newCall.select(riga);
			// The open popup heads the menu selection path; clearing the path closes the menu
			// before its item is clicked.
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			MenuSelectionManager.defaultManager().clearSelectedPath();
			attesa.pulsante(popup, nome).doClick();
		});
	}

	@Test
	public void cambiaChat() throws Exception {
		collegato();
		riga("1220Z IK0ABC Mario> IK0XYZ qsy?");
		attesa.attendi("personal message", () -> "IK0XYZ qsy?".equals(msg(clientChat.mod_1, 0)));
		// The first menu's fifth item switches room, sending /CHAT 50 and on the next click /CHAT
		// 144, each followed by a user-list request.
		JMenuItem cambia = finestra.getJMenuBar().getMenu(0).getItem(4);
		SwingUtilities.invokeLater(cambia::doClick);
		assertEquals("/CHAT 50", in.readLine());
		utenti();
		assertEquals(0, clientChat.mod.getRowCount());
		assertEquals(0, clientChat.mod_1.getRowCount());

		SwingUtilities.invokeLater(cambia::doClick);
		assertEquals("/CHAT 144", in.readLine());
		utenti();
	}
}
