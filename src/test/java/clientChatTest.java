import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class clientChatTest {

	@Test
	public void chatConIlServer() throws Exception {
		System.setProperty("chat.host", "127.0.0.1");
		parseXml.main();
		procedureGenerali.userCall = "IK0XYZ";
		procedureGenerali.pwd = "segreta";
		procedureGenerali.locator = "JN61FV";
		procedureGenerali.maxQrb = 300;
		parseXml.salvaXml();
		try (ServerSocket server = new ServerSocket(23000, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(20000);
			clientChat.main(new String[0]);
			clientChat finestra = attesa.finestra(clientChat.class);
			// The connection stays open until the end, since a closed one keeps the reader looping.
			Socket s = server.accept();
			s.setSoTimeout(20000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			assertEquals("IK0XYZ", in.readLine());
			assertEquals("segreta", in.readLine());

			JMenuItem connetti144 = finestra.getJMenuBar().getMenu(0).getItem(2);
			SwingUtilities.invokeLater(connetti144::doClick);
			assertEquals("2", in.readLine());
			assertEquals("/SH US", in.readLine());
			// The reply is sent once the client collects the user list, as from a distant server.
			attesa.attendi("user list window", () -> clientChat.userFl);
			out.print("IK0XYZ         JN61FV Luca\r\nF5JKL          JN18DU Pierre\r\nIK0ABC         JN63FV Mario\r\n");
			out.flush();
			String[] vicini = { "IK0XYZ - JN61FV", "IK0ABC - JN63FV" };
			attesa.attendi("user list", () -> clientChat.newCall.getItemCount() == 2);
			assertArrayEquals(vicini, clientChat.newCall.getItems());

			out.print("1200Z IK0ABC Mario> ciao a tutti\r\n");
			out.flush();
			attesa.attendi("chat line", () -> "ciao a tutti".equals(clientChat.mod.getValueAt(0, 1)));
			assertEquals("IK0ABC Mario>", clientChat.mod.getValueAt(0, 0));
			assertEquals("1200Z", clientChat.mod.getValueAt(0, 2));

			out.print("1201Z IK0ABC Mario> IK0XYZ sked 432?\r\n");
			out.flush();
			attesa.attendi("personal message", () -> "IK0XYZ sked 432?".equals(clientChat.mod_1.getValueAt(0, 1)));
			attesa.attendi("chat line", () -> "IK0XYZ sked 432?".equals(clientChat.mod.getValueAt(0, 1)));

			String dx = "DX de IK0ABC:    144300.0 IZ0XYZ       tropo                          1202Z";
			out.print(dx + "\r\n");
			out.flush();
			attesa.attendi("cluster line", () -> clientChat.msgCluster.getItemCount() > 0 && dx.equals(clientChat.msgCluster.getItem(0)));
		}
	}
}
