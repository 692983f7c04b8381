/*
 * Shows a modal dialog for editing the call, password, locator and maximum QRB held in
 * procedureGenerali. The constructor builds the fields, fills them through leggiDati and then
 * shows the dialog. Because the dialog is modal, setVisible blocks until the dialog is disposed,
 * so the constructor returns only after the user closes it. The same object listens to both
 * buttons: Ok parses the QRB, writes all four values back and calls parseXml.salvaXml, while
 * Annulla discards the edits.
 */
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class configurazione implements ActionListener {
	private JPanel contentPane;
	private JTextField txtUserPwd;
	private JTextField txtUserLocator;
	private JButton btnOk;
	private JLabel lblNewLabel_4;
	private JLabel lblNewLabel_2;
	JDialog finestra;
	String tipo = null;
	String nome = null;
	String locatore = null;
	String call = null;
	String freq = null;
	String scambio = null;
	int tipoContest = 0;
	int young = 0;
	private JTextField txtUserCall;
	private JTextField txtQrb;
	
	public configurazione(JFrame f){
		finestra = new JDialog(f);
		finestra.setModal(true);
		finestra.setBounds(200, 200, 350, 400);
		finestra.setTitle("Configurazione");
		Panel contentPane = new Panel();
		contentPane.setSize(280, 280);
		contentPane.setLayout(null);
		JLabel lblNewLabel = new JLabel("Call");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel.setBounds(10, 11, 250, 14);
		contentPane.add(lblNewLabel); 
		JLabel lblNewLabel_1 = new JLabel("Password");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_1.setBounds(10, 69, 150, 14);
		contentPane.add(lblNewLabel_1);
		lblNewLabel_4 = new JLabel("QRB Max - 0 nessun limite");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4.setBounds(10, 176, 225, 14);
		contentPane.add(lblNewLabel_4);
		txtUserPwd = new JTextField();
		txtUserPwd.setBounds(10, 89, 250, 20);
		contentPane.add(txtUserPwd);
		txtUserPwd.setColumns(10);
		lblNewLabel_2 = new JLabel("Locatore");
		lblNewLabel_2.setBounds(10, 120, 150, 14);
		contentPane.add(lblNewLabel_2);
		txtUserLocator = new JTextField();
		txtUserLocator.setHorizontalAlignment(SwingConstants.CENTER);
		txtUserLocator.setBounds(10, 145, 125, 20);
		contentPane.add(txtUserLocator);
		txtUserLocator.setColumns(10);
		JButton btnAnn = new JButton("Annulla");
		btnAnn.setBounds(10, 241, 91, 23);
		btnAnn.addActionListener(this);
		contentPane.add(btnAnn);
	    btnOk = new JButton("Ok");
		btnOk.setBounds(169, 241, 91, 23);
		btnOk.addActionListener(this);
		contentPane.add(btnOk);                      
		finestra.getContentPane().add(contentPane);
		
		txtUserCall = new JTextField();
		txtUserCall.setBounds(10, 36, 136, 20);
		contentPane.add(txtUserCall);
		txtUserCall.setColumns(10);
		
		txtQrb = new JTextField();
		txtQrb.setBounds(10, 201, 86, 20);
		contentPane.add(txtQrb);
		// The fields must be filled before setVisible, because the modal dialog blocks the
		// constructor from that call on.
		leggiDati();
		
		finestra.setResizable(false);
		finestra.setLocationRelativeTo(null);
		finestra.pack();
		finestra.setVisible(true);
	}

	/** Metodo actionPerformed 
	 * @param ae evento   */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == btnOk) {
			// QRB must be an integer, where 0 means no limit. Empty or non-numeric text throws
			// NumberFormatException before any setting changes, so nothing is saved and the dialog
			// stays open.
			procedureGenerali.maxQrb = Integer.parseInt(txtQrb.getText().trim());	
			// The call is trimmed and uppercased, so " abc " becomes "ABC". clientPacket disables
			// connecting when the call has fewer than three characters.
			procedureGenerali.userCall = txtUserCall.getText().trim().toUpperCase();
			procedureGenerali.pwd = txtUserPwd.getText().trim();
			procedureGenerali.locator = txtUserLocator.getText().trim();
			parseXml.salvaXml();
			finestra.dispose();
		}
		else {
			// Only Annulla reaches this branch, since Ok and Annulla are the only sources
			// registered with this listener. The edited fields are dropped unsaved.
			finestra.dispose();
		}
	}
	
	
	private void leggiDati() {
		txtUserCall.setText(procedureGenerali.userCall);
		txtUserPwd.setText(procedureGenerali.pwd);
		txtUserLocator.setText(procedureGenerali.locator);
		// maxQrb is an int, so the field shows its decimal form, where 0 means no limit, as the
		// label says.
		txtQrb.setText(Integer.toString(procedureGenerali.maxQrb));
	}
}
