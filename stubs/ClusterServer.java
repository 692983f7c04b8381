/*
 * Stand-in for a DX cluster node, so that clientPacket can be tried on this machine: it is not a
 * real node. Start it from the project root with  java stubs/ClusterServer.java
 * It listens on port 8000. The first line a client sends is its call; "DX FREQ CALL comment"
 * (FREQ in kHz) posts a spot to every connected client, and SH/DX lists the last ten spots.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClusterServer {

	/** Each spot: frequency in kHz, formatted frequency, spotter, DX call, comment, time. */
	static final List<Object[]> spot = new ArrayList<Object[]>();
	static final List<PrintWriter> collegati = new ArrayList<PrintWriter>();

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(8000)) {
			System.out.println("DX cluster stand-in on port 8000");
			while (true) {
				Socket s = server.accept();
				new Thread(() -> servi(s)).start();
			}
		}
	}

	static void servi(Socket s) {
		PrintWriter out = null;
		try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
			out = new PrintWriter(s.getOutputStream());
			String call = in.readLine();
			if (call == null) return;
			call = call.trim().toUpperCase();
			synchronized (collegati) { collegati.add(out); }
			System.out.println(call + " connected");
			String riga;
			while ((riga = in.readLine()) != null) {
				riga = riga.trim();
				System.out.println(call + ": " + riga);
				String comando = riga.toUpperCase();
				if (comando.startsWith("DX ")) {
					String[] d = riga.substring(3).trim().split("\\s+", 3);
					if (d.length < 2 || !d[0].matches("\\d+(\\.\\d+)?")) {
						scrivi(out, "Error: DX FREQ CALL comment, FREQ in kHz");
						continue;
					}
					double khz = Double.parseDouble(d[0]);
					String ora = LocalTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HHmm")) + "Z";
					Object[] nuovo = { khz, String.format(Locale.ROOT, "%.1f", khz), call, d[1].toUpperCase(), d.length > 2 ? d[2] : "", ora };
					synchronized (spot) { spot.add(nuovo); }
					// Columns: spotter 6-12, frequency 13-25, DX call 26-38, comment 39-69, time 70-75.
					String dx = String.format("DX de %-6.6s:%12s %-12.12s %-30.30s %-5s", nuovo[2], nuovo[1], nuovo[3], nuovo[4], ora);
					synchronized (collegati) {
						for (PrintWriter w : collegati) scrivi(w, dx);
					}
				} else if (comando.equals("SH/DX")) {
					elenca(out, 0, Double.MAX_VALUE);
				} else if (comando.equals("SH/DX/10 ON 6M")) {
					elenca(out, 50000, 54000);
				} else if (comando.equals("SH/DX/10 ON 2M")) {
					elenca(out, 144000, 148000);
				} else if (comando.equals("SH/DX/10 ON 70CM")) {
					elenca(out, 430000, 440000);
				}
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {
			synchronized (collegati) { collegati.remove(out); }
		}
	}

	/** The last ten spots between two frequencies in kHz, newest first. */
	static void elenca(PrintWriter out, double da, double a) {
		int n = 0;
		synchronized (spot) {
			for (int i = spot.size() - 1; i >= 0 && n < 10; i--) {
				Object[] s = spot.get(i);
				double khz = (Double) s[0];
				if (khz >= da && khz <= a) {
					scrivi(out, String.format("%12s  %-12s %s %-30s <%s>", s[1], s[3], s[5], s[4], s[2]));
					n++;
				}
			}
		}
	}

	static void scrivi(PrintWriter w, String riga) {
		synchronized (w) {
			w.print(riga + "\r\n");
			w.flush();
		}
	}
}
