/*
 * Captures standard output while tabClass.main opens its sample window, selects the second tab on
 * the event thread and checks that the change was printed.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class tabClassTest {

	@Test
	public void cambioSchedaStampato() throws Exception {
		// System.out is restored in finally, so a failing step still leaves later output on the
		// console.
		PrintStream console = System.out;
		ByteArrayOutputStream stampato = new ByteArrayOutputStream();
		System.setOut(new PrintStream(stampato, true));
		try {
			// main shows the window before it returns.
			tabClass.main(new String[0]);
			Frame campione = null;
			for (Frame f : Frame.getFrames())
				if ("Tabbed Pane Sample".equals(f.getTitle())) campione = f;
			JTabbedPane schede = attesa.componenti(campione, JTabbedPane.class).get(0);
			SwingUtilities.invokeAndWait(() -> schede.setSelectedIndex(1));
		} finally {
			System.setOut(console);
		}
		assertTrue(stampato.toString().contains("Tab changed to: Security"));
	}
}
