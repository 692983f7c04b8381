/*
 * Stand-in for the KST chat server, so that clientChat can be tried on this machine: it is not the
 * real server. Start it from the project root with  java stubs/KstChatServer.java
 * It listens on port 23000. The stations that may log in, with their locator and name, are the
 * lines "CALL LOCATOR NAME" of stubs/kst-users.txt; the password is not checked. "DX FREQ CALL comment"
 * (FREQ in kHz) sends every station a cluster spot, in the columns of stubs/ClusterServer.java.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KstChatServer {

	static final Map<String, String[]> utenti = new HashMap<String, String[]>();
	static final List<Stazione> stazioni = new ArrayList<Stazione>();

	static class Stazione {
		String call, locator, nome;
		// "1" is the 50/70 MHz room, "2" the 144/432 MHz one; empty until the station picks one.
		String stanza = "";
		PrintWriter out;

		void scrivi(String riga) {
			out.print(riga + "\r\n");
			out.flush();
		}
	}

	public static void main(String[] args) throws IOException {
		for (String riga : Files.readAllLines(Paths.get("stubs", "kst-users.txt"))) {
			String[] d = riga.trim().split("\\s+", 3);
			if (d.length == 3) utenti.put(d[0].toUpperCase(), new String[] { d[1].toUpperCase(), d[2] });
		}
		try (ServerSocket server = new ServerSocket(23000)) {
			System.out.println("KST chat stand-in on port 23000, " + utenti.size() + " stations in stubs/kst-users.txt");
			while (true) {
				Socket s = server.accept();
				new Thread(() -> servi(s)).start();
			}
		}
	}

	static void servi(Socket s) {
		Stazione st = new Stazione();
		try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
			st.out = new PrintWriter(s.getOutputStream());
			String call = in.readLine();
			// The second line, the password, is read but never compared, so any password logs in
			// here, unlike the real KST server, which refuses a wrong one.
			if (call == null || in.readLine() == null) return;
			st.call = call.trim().toUpperCase();
			String[] dati = utenti.get(st.call);
			if (dati == null) {
				st.scrivi("Login refused: " + st.call + " is not in stubs/kst-users.txt");
				return;
			}
			st.locator = dati[0];
			st.nome = dati[1];
			synchronized (stazioni) { stazioni.add(st); }
			System.out.println(st.call + " logged in");
			String riga;
			while ((riga = in.readLine()) != null) {
				riga = riga.trim();
				String comando = riga.toUpperCase();
				String spot = comando.startsWith("DX ") ? spot(st, riga) : null;
				if (comando.equals("/QUIT")) break;
				if (st.stanza.isEmpty()) {
					if (riga.equals("1") || riga.equals("2")) st.stanza = riga;
				} else if (comando.equals("/SH US")) {
					for (Stazione altra : inStanza(st.stanza))
						st.scrivi(String.format("%-15s%-7s%s", altra.call, altra.locator, altra.nome));
				} else if (comando.equals("/CHAT 50")) {
					st.stanza = "1";
				} else if (comando.equals("/CHAT 144")) {
					st.stanza = "2";
				} else if (comando.startsWith("/CQ ")) {
					String[] d = riga.substring(4).trim().split("\\s+", 2);
					String testo = rigaChat(st, d[0].toUpperCase() + (d.length > 1 ? " " + d[1] : ""));
					for (Stazione altra : inStanza(null))
						if (altra.call.equals(d[0].toUpperCase()) && altra != st) altra.scrivi(testo);
					st.scrivi(testo);
				} else if (spot != null) {
					for (Stazione altra : inStanza(null)) altra.scrivi(spot);
				} else if (!riga.isEmpty()) {
					String testo = rigaChat(st, riga);
					for (Stazione altra : inStanza(st.stanza)) altra.scrivi(testo);
				}
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {
			synchronized (stazioni) { stazioni.remove(st); }
			if (st.locator != null) System.out.println(st.call + " left");
		}
	}

	/** The stations in a room, or all of them for null. */
	static List<Stazione> inStanza(String stanza) {
		List<Stazione> l = new ArrayList<Stazione>();
		synchronized (stazioni) {
			for (Stazione st : stazioni)
				if (stanza == null || st.stanza.equals(stanza)) l.add(st);
		}
		return l;
	}

	/** A chat line as "HHmmZ CALL NAME> text". */
	static String rigaChat(Stazione st, String testo) {
		return ora() + " " + st.call + " " + st.nome + "> " + testo;
	}

	/** "DX FREQ CALL comment" as "DX de SPOTTER: FREQ DXCALL comment HHmmZ", or null if it does not parse. */
	static String spot(Stazione st, String riga) {
		String[] d = riga.substring(3).trim().split("\\s+", 3);
		if (d.length < 2 || !d[0].matches("\\d+(\\.\\d+)?")) return null;
		String freq = String.format(Locale.ROOT, "%.1f", Double.parseDouble(d[0]));
		// Columns: spotter 6-12, frequency 13-25, DX call 26-38, comment 39-69, time 70-75.
		return String.format("DX de %-6.6s:%12s %-12.12s %-30.30s %-5s", st.call, freq, d[1].toUpperCase(), d.length > 2 ? d[2] : "", ora());
	}

	/** The UTC time as HHmmZ. */
	static String ora() {
		return LocalTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HHmm")) + "Z";
	}
}
