import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class clientPacketTest {

	private static String spot(String freq, String dx, String commento) {
		return String.format("DX de IK0ABC:%12s %-12s %-30s 1202Z\r\n", freq, dx, commento);
	}

	@Test
	public void spotDalCluster() throws Exception {
		System.setProperty("cluster.host", "127.0.0.1");
		parseXml.main();
		procedureGenerali.userCall = "IK0XYZ";
		parseXml.salvaXml();
		try (ServerSocket server = new ServerSocket(8000, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(20000);
			clientPacket.main(new String[0]);
			clientPacket finestra = attesa.finestra(clientPacket.class);
			SwingUtilities.invokeAndWait(finestra.btnCon::doClick);
			// The connection stays open until the end, since a closed one keeps the reader looping.
			Socket s = server.accept();
			s.setSoTimeout(20000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			assertEquals("IK0XYZ", in.readLine());

			out.print(spot("50110.0", "EA8AA", "es") + spot("144300.0", "IZ0XYZ", "tropo"));
			out.flush();
			attesa.attendi("two spots", () -> clientPacket.list.getItemCount() == 2);
			assertEquals(String.format("%-10s%-15s%-15s%-30s%-5s", "IK0ABC", "144300.0", "IZ0XYZ", "tropo", "1202Z"), clientPacket.list.getItem(0));
			assertEquals(String.format("%-10s%-15s%-15s%-30s%-5s", "IK0ABC", "50110.0", "EA8AA", "es", "1202Z"), clientPacket.list.getItem(1));

			SwingUtilities.invokeAndWait(finestra.opt144::doClick);
			out.print(spot("50120.0", "EA8BB", "es") + spot("144310.0", "I2XYZ", "tropo"));
			out.flush();
			attesa.attendi("144 MHz spot", () -> clientPacket.list.getItem(0).contains("I2XYZ"));
			assertEquals(3, clientPacket.list.getItemCount());

			SwingUtilities.invokeAndWait(((AbstractButton) componente(finestra, "SH/DX"))::doClick);
			assertEquals("SH/DX/10 on 2m", in.readLine());
			JTextField testo = (JTextField) componente(finestra, null);
			SwingUtilities.invokeAndWait(() -> { testo.setText("SH/WWV"); finestra.btnSend.doClick(); });
			assertEquals("SH/WWV", in.readLine());
		}
	}

	/** The button with that text, or the text field for null. */
	private static Component componente(clientPacket finestra, String testo) {
		for (Component c : finestra.getContentPane().getComponents()) {
			if (testo == null ? c instanceof JTextField : c instanceof AbstractButton && testo.equals(((AbstractButton) c).getText())) return c;
		}
		throw new AssertionError(testo);
	}
}
