import java.awt.Frame;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the window tests: polling with a generous time-out instead of fixed sleeps.
 */
public class attesa {

	public static void attendi(String cosa, BooleanSupplier condizione) throws InterruptedException {
		long fine = System.currentTimeMillis() + 20000;
		while (!condizione.getAsBoolean()) {
			if (System.currentTimeMillis() > fine) throw new AssertionError("time-out: " + cosa);
			Thread.sleep(20);
		}
	}

	/** Waits for the window that the program's main opened. */
	public static <T extends Frame> T finestra(Class<T> tipo) throws InterruptedException {
		Object[] trovata = new Object[1];
		attendi("window " + tipo.getName(), () -> {
			for (Frame f : Frame.getFrames())
				if (tipo.isInstance(f) && f.isShowing()) trovata[0] = f;
			return trovata[0] != null;
		});
		return tipo.cast(trovata[0]);
	}
}
