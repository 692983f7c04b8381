import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The cluster client against a node on this machine. The first test to run opens the window and
 * connects it; the other carries on with that window.
 */
public class clientPacketTest {

	private static ServerSocket server;
	private static clientPacket finestra;
	private static BufferedReader in;
	private static PrintWriter out;

	private static String spot(String freq, String dx, String commento) {
		// The widths match a node's DX line: a 12-column frequency, a 12-column call and a
		// 30-column comment.
		return String.format("DX de IK0ABC:%12s %-12s %-30s 1202Z\r\n", freq, dx, commento);
	}

	private static synchronized void collegato() throws Exception {
		if (finestra != null) return;
		System.setProperty("cluster.host", "127.0.0.1");
		parseXml.leggiXml();
		procedureGenerali.userCall = "IK0XYZ";
		parseXml.salvaXml();
		// The socket stays open for the whole class, so reconnections and new runners are accepted
		// here.
		server = new ServerSocket(8000, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(20000);
		clientPacket.main(new String[0]);
		clientPacket f = attesa.finestra(clientPacket.class);
		SwingUtilities.invokeAndWait(f.btnCon::doClick);
		accetta();
		finestra = f;
	}

	/** Takes the client's connection, which stays open until the end: a closed one ends the reader. */
	private static void accetta() throws Exception {
		Socket s = server.accept();
		s.setSoTimeout(20000);
		in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		out = new PrintWriter(s.getOutputStream(), true);
		assertEquals("IK0XYZ", in.readLine());
	}

	@Test
	public void spotDalCluster() throws Exception {
		collegato();
		// The list is cleared so that the counts below start from zero.
		SwingUtilities.invokeAndWait(attesa.pulsante(finestra, "Pulisci")::doClick);
		out.print(spot("50110.0", "EA8AA", "es") + spot("144300.0", "IZ0XYZ", "tropo"));
		out.flush();
		attesa.attendi("two spots", () -> clientPacket.list.getItemCount() == 2);
		// The newest spot is at the top, re-laid in columns of 10, 15, 15, 30 and 5 characters.
		assertEquals(String.format("%-10s%-15s%-15s%-30s%-5s", "IK0ABC", "144300.0", "IZ0XYZ", "tropo", "1202Z"), clientPacket.list.getItem(0));
		assertEquals(String.format("%-10s%-15s%-15s%-30s%-5s", "IK0ABC", "50110.0", "EA8AA", "es", "1202Z"), clientPacket.list.getItem(1));

		// With opt144 on, only the 144 MHz spot is added, which makes 3 rather than 4.
		SwingUtilities.invokeAndWait(finestra.opt144::doClick);
		out.print(spot("50120.0", "EA8BB", "es") + spot("144310.0", "I2XYZ", "tropo"));
		out.flush();
		attesa.attendi("144 MHz spot", () -> clientPacket.list.getItem(0).contains("I2XYZ"));
		assertEquals(3, clientPacket.list.getItemCount());

		SwingUtilities.invokeAndWait(attesa.pulsante(finestra, "SH/DX")::doClick);
		// With 144 selected, the SH/DX button asks for the 2 m spots.
		assertEquals("SH/DX/10 on 2m", in.readLine());
		JTextField testo = attesa.componenti(finestra, JTextField.class).get(0);
		SwingUtilities.invokeAndWait(() -> { testo.setText("SH/WWV"); finestra.btnSend.doClick(); });
		assertEquals("SH/WWV", in.readLine());

		// A DX line too short to slice is shown as it is, and the next spot still arrives.
		out.print("DX de IK0ABC: 50110.0 EA8AA\r\n" + spot("144330.0", "IZ1AAA", "ms"));
		out.flush();
		attesa.attendi("spot after a short DX line", () -> clientPacket.list.getItem(0).contains("IZ1AAA"));
		// A short line is kept whole, its CRLF too.
		assertEquals("DX de IK0ABC: 50110.0 EA8AA\r\n", clientPacket.list.getItem(1));
	}

	@Test
	public void riconnessione() throws Exception {
		collegato();
		SwingUtilities.invokeAndWait(finestra.btnCon::doClick);
		// Pressing the button while connected stops the runner and relabels it.
		assertEquals("Connetti", finestra.btnCon.getText());
		// The reader sees the stop only when the node sends its next character.
		out.print("\r\n");
		out.flush();
		attesa.attendi("connection closed", () -> clientPacket.list.getItemCount() > 0 && "Connessione chiusa!".equals(clientPacket.list.getItem(0)));
		// While stopped, the runner waits instead of spinning.
		long cpu = cpuDelRunner();
		Thread.sleep(500);
		// 100,000,000 ns is 0.1 s of CPU allowed over the 0.5 s sleep.
		assertTrue(cpuDelRunner() - cpu < 100000000L);

		SwingUtilities.invokeAndWait(finestra.btnCon::doClick);
		// Reconnecting empties the list before the new connection is accepted.
		assertEquals(0, clientPacket.list.getItemCount());
		accetta();
		out.print(spot("144320.0", "IZ5DEF", "ms"));
		out.flush();
		attesa.attendi("spot on the new connection", () -> clientPacket.list.getItemCount() == 1 && clientPacket.list.getItem(0).contains("IZ5DEF"));
	}

	/** CPU time in ns of the window's runner thread. */
	private static long cpuDelRunner() {
		// The first thread with a SimpleRunner frame in its stack is measured.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().equals("SimpleRunner")) return ManagementFactory.getThreadMXBean().getThreadCpuTime(t.getKey().getId());
		throw new AssertionError("no runner thread");
	}

	@Test
	public void nodoAssenteOChiuso() throws Exception {
		collegato();
		// No node answers: the runner ends, stopped, so sending does nothing.
		SimpleRunner senzaNodo = new SimpleRunner();
		attesa.senzaServer(senzaNodo, "cluster.host");
		senzaNodo.Send("SH/DX");

		// The node closes the connection: the runner closes its side instead of sending the call again.
		Thread chiuso = new Thread(new SimpleRunner());
		chiuso.start();
		Socket s = server.accept();
		s.setSoTimeout(20000);
		BufferedReader nodo = new BufferedReader(new InputStreamReader(s.getInputStream()));
		// The first line the runner sends is its call.
		nodo.readLine();
		s.shutdownOutput();
		// null means the runner closed its side without sending the call again.
		assertNull(nodo.readLine());
		chiuso.join(20000);
		assertFalse(chiuso.isAlive());
	}
}
