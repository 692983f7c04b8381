/*
 * Static JOptionPane wrappers for a yes/no question, a note input and an information message, with
 * "Info: " put before the given titles.
 */
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class msgBox  {
	
	public static int boxQuestion( String message,String titolo) {
	int risposta = JOptionPane.showConfirmDialog(null,message,"Info: "+ titolo,JOptionPane.YES_NO_OPTION);
	//-1 null, 0 yes, 1 no;
	return risposta;
	}
	
	public static String inputNoteQso(){	
		
		JFrame f = new JFrame("Inserisci note qso");
		// showInputDialog returns null when the dialog is cancelled or closed.
		String risposta = JOptionPane.showInputDialog(f, "Inserisci note");
		return risposta;	
	}
	
	public static void boxInfo(String message,String titolo) {
	JOptionPane.showMessageDialog(null,message,"Info: "+ titolo,JOptionPane.INFORMATION_MESSAGE);
	}
}
