/*
 * Shows a modal dialog for editing four text macros, each with an enable checkbox, backed by
 * static fields of procedureGenerali. The constructor lays out the components with absolute
 * coordinates, loads the current values through leggiDati and then opens the dialog. Because the
 * dialog is modal, the constructor returns only after the dialog is disposed. Checkbox toggles
 * write the setMacro flags at once, while the texts are copied back only when Ok is pressed, after
 * which parseXml.salvaXml is called and the dialog closes.
 */
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class formMacro implements ActionListener {

	private JPanel contentPane;
	private JButton btnOk;
	private JLabel lblNewLabel_4;
	private JLabel lblNewLabel_2;
	/**
	 * Modal dialog owned by the frame passed to the constructor; both buttons dispose it.
	 */
	JDialog finestra;	
	
	String tipo =null;
	String nome =null;
	String locatore =null;
	String call =null;
	String freq =null;
	String scambio = null;
	private JTextField txtMacro_1;
	private JTextField txtMacro_2;
	private JTextField txtMacro_3;
	private JTextField txtMacro_4;
	private JCheckBox chMacro_1;
	private JCheckBox chMacro_2;
	private JCheckBox chMacro_3;
	private JCheckBox chMacro_4;
	
	public formMacro(JFrame f) {
		finestra = new JDialog(f);
		finestra.setModal(true);
		finestra.setBounds(200,200,350,400);
		finestra.setTitle("Configurazione");
		// With a null layout every component needs its own setBounds call; without one it keeps
		// zero size and is not seen.
		Panel contentPane = new Panel();
		contentPane.setSize(280,280);
		contentPane.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("Macro 1");
		lblNewLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblNewLabel.setBounds(10, 11, 250, 14);
		contentPane.add(lblNewLabel);
		
		JLabel lblNewLabel_1 = new JLabel("Macro 2");
		lblNewLabel_1.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblNewLabel_1.setBounds(10, 69, 150, 14);
		contentPane.add(lblNewLabel_1);
		
		lblNewLabel_4 = new JLabel("Macro 4");
		lblNewLabel_4.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblNewLabel_4.setBounds(10, 176, 225, 14);
		contentPane.add(lblNewLabel_4);
		
		lblNewLabel_2 = new JLabel("Macro 3");
		lblNewLabel_2.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblNewLabel_2.setBounds(10, 120, 150, 14);
		contentPane.add(lblNewLabel_2);
		
		JButton btnAnn = new JButton("Annulla");
		btnAnn.setBounds(10, 241, 91, 23);
		btnAnn.addActionListener(this);
		contentPane.add(btnAnn);
		
		btnOk = new JButton("Ok");
		btnOk.setBounds(169, 241, 91, 23);
		btnOk.addActionListener(this);
		contentPane.add(btnOk);
		
		finestra.getContentPane().add(contentPane);
		txtMacro_1 = new JTextField();
		txtMacro_1.setBounds(10, 36, 225, 20);
		contentPane.add(txtMacro_1);
		txtMacro_1.setColumns(10);
		
		chMacro_1 = new JCheckBox("");
		chMacro_1.setBounds(247, 35, 27, 23);
		chMacro_1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Any state change other than DESELECTED stores 1, so the flag follows the box; it
				// is written on each toggle, whether the dialog later ends with Ok or with
				// Annulla.
				if (e.getStateChange() != ItemEvent.DESELECTED) { procedureGenerali.setMacro_1 = 1 ;
				} else { procedureGenerali.setMacro_1 = 0 ; }
				}
		});
		contentPane.add(chMacro_1);
		
		txtMacro_2= new JTextField();
		txtMacro_2.setColumns(10);
		txtMacro_2.setBounds(10, 91, 225, 20);
		contentPane.add(txtMacro_2);
		
		chMacro_2 = new JCheckBox("");
		chMacro_2.setBounds(247, 90, 27, 23);
		chMacro_2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.DESELECTED) { procedureGenerali.setMacro_2 = 1 ;
				} else { procedureGenerali.setMacro_2 = 0 ; }
				}
		});
		contentPane.add(chMacro_2);
		
		txtMacro_3 = new JTextField();
		txtMacro_3.setColumns(10);
		txtMacro_3.setBounds(10, 142, 225, 20);
		contentPane.add(txtMacro_3);
		
		chMacro_3 = new JCheckBox("");
		chMacro_3.setBounds(247, 141, 27, 23);
		chMacro_3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.DESELECTED) { procedureGenerali.setMacro_3 = 1 ;
				} else { procedureGenerali.setMacro_3 = 0 ; }
				}
		});
		contentPane.add(chMacro_3);
		
		txtMacro_4 = new JTextField();
		txtMacro_4.setColumns(10);
		txtMacro_4.setBounds(10, 198, 225, 20);
		contentPane.add(txtMacro_4);
		
		chMacro_4 = new JCheckBox("");
		chMacro_4.setBounds(247, 197, 27, 23);
		chMacro_4.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.DESELECTED) { procedureGenerali.setMacro_4 = 1 ;
				} else { procedureGenerali.setMacro_4 = 0 ; }
				}
		});
		contentPane.add(chMacro_4);
		
		// Must run before setVisible, because on a modal dialog that call blocks until the dialog
		// is closed. Selecting a box here also fires its listener, which writes the same value 1
		// back to the flag.
		leggiDati();
		finestra.setResizable(false);
		// Centres the dialog on the screen, replacing the position given by setBounds.
		finestra.setLocationRelativeTo(null);
		finestra.pack();
	    finestra.setVisible(true);
	}

	/**
	 * Both buttons share this handler: only btnOk saves, and any other source, that is Annulla,
	 * just closes the dialog without storing the texts.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == btnOk) {
			// Texts are trimmed and upper-cased before storing, so a field holding "  cq test " is
			// stored as "CQ TEST".
			procedureGenerali.txtMacro_1 = txtMacro_1.getText().trim().toUpperCase();
			procedureGenerali.txtMacro_2 = txtMacro_2.getText().trim().toUpperCase();
			procedureGenerali.txtMacro_3 = txtMacro_3.getText().trim().toUpperCase();
			procedureGenerali.txtMacro_4 = txtMacro_4.getText().trim().toUpperCase();
			parseXml.salvaXml();
			finestra.dispose();
			} else { finestra.dispose(); }
		}

	
	/**
	 * Copies the stored state into the widgets. A box is only ever selected here, never cleared,
	 * so a zero flag leaves it unselected as created.
	 */
	private void leggiDati() {
		if (procedureGenerali.setMacro_1 != 0) chMacro_1.setSelected(true);
		if (procedureGenerali.setMacro_2 != 0) chMacro_2.setSelected(true);
		if (procedureGenerali.setMacro_3 != 0) chMacro_3.setSelected(true);
		if (procedureGenerali.setMacro_4 != 0) chMacro_4.setSelected(true);
		txtMacro_1.setText(procedureGenerali.txtMacro_1);
		txtMacro_2.setText(procedureGenerali.txtMacro_2);
		txtMacro_3.setText(procedureGenerali.txtMacro_3);
		txtMacro_4.setText(procedureGenerali.txtMacro_4);
	}
}
