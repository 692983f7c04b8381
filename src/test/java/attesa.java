import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;

/**
 * Helpers of the window tests: polling with a generous time-out instead of fixed sleeps, and
 * finding windows and components as a user sees them.
 */
public class attesa {

	public static void attendi(String cosa, BooleanSupplier condizione) throws InterruptedException {
		// The deadline is 20 s and the condition is polled every 20 ms on the calling thread, not
		// on the event thread.
		long fine = System.currentTimeMillis() + 20000;
		while (!condizione.getAsBoolean()) {
			if (System.currentTimeMillis() > fine) throw new AssertionError("time-out: " + cosa);
			Thread.sleep(20);
		}
	}

	/** Waits for a showing window of that type: the one the program's main opened, or a dialog. */
	public static <T extends Window> T finestra(Class<T> tipo) throws InterruptedException {
		// A one-element array is used because the lambda cannot assign a local variable.
		Object[] trovata = new Object[1];
		attendi("window " + tipo.getName(), () -> {
			for (Window f : Window.getWindows())
				if (tipo.isInstance(f) && f.isShowing()) trovata[0] = f;
			return trovata[0] != null;
		});
		return tipo.cast(trovata[0]);
	}

	/** The components of a type in a container's tree, in the order they were added. */
	public static <T extends Component> List<T> componenti(Container c, Class<T> tipo) {
		List<T> l = new ArrayList<T>();
		for (Component figlio : c.getComponents()) {
			if (tipo.isInstance(figlio)) l.add(tipo.cast(figlio));
			// A matching container is searched too, so the list comes out depth-first.
			if (figlio instanceof Container) l.addAll(componenti((Container) figlio, tipo));
		}
		return l;
	}

	/** The button, check box or radio button with that text. */
	public static AbstractButton pulsante(Container c, String testo) {
		for (AbstractButton b : componenti(c, AbstractButton.class))
			if (testo.equals(b.getText())) return b;
		throw new AssertionError(testo);
	}

	/** Runs a reader against 127.0.0.2, where nothing listens: it must end, with no uncaught exception. */
	public static void senzaServer(Runnable lettore, String proprieta) throws InterruptedException {
		String host = System.getProperty(proprieta);
		System.setProperty(proprieta, "127.0.0.2");
		Throwable[] errore = new Throwable[1];
		Thread t = new Thread(lettore);
		t.setUncaughtExceptionHandler((th, e) -> errore[0] = e);
		try {
			t.start();
			t.join(20000);
		} finally {
			// The property must already be set, because restoring a null host makes
			// System.setProperty throw.
			System.setProperty(proprieta, host);
		}
		// A thread still alive after the 20 s join counts as a failure, just as a captured
		// exception does.
		if (t.isAlive() || errore[0] != null) throw new AssertionError("reader without a server", errore[0]);
	}
}
