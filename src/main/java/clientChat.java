/*
 * Builds the main Swing window of a chat client and routes typed input to one gestioneChat
 * instance that runs on its own thread. The constructor lays out three tabs, installs the menu
 * first because later steps read its check items, loads settings with parseXml.leggiXml, and
 * starts the chat thread only when procedureGenerali.userCall has at least three characters.
 * Joining a room calls chat.stanza, then sends "/SH US" while the static userFl is true for a
 * short sleep, and then procedureGenerali.aggiornaUser refreshes the user list. The lists, tables,
 * models and flags declared public static can be reached without a reference to this frame.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Once a room is joined, both connect items are disabled, so several handlers use a disabled
 * attivaConn144 as their "connected" test; that item is also disabled when the startup
 * configuration check fails.
 */
public class clientChat extends JFrame {

	private JPanel contentPane;
	private JTextField txtMsg;
	/**
	 * These are AWT lists (java.awt.List): msgChat fills the TERMINALE tab, newCall sits beside
	 * the chat tables, and msgCluster fills the CLUSTER tab.
	 */
	public static List msgChat;
	public static List newCall;
	public static List msgCluster;
	/**
	 * Set to true when a room is joined and never reset in this class.
	 */
	public static boolean attCon = false;
	/**
	 * True only across the sleep that follows a "/SH US" send, and set back to false before
	 * aggiornaUser runs.
	 */
	public static boolean userFl = false;
	/**
	 * Every Send in this frame goes through this single instance; its thread is started only by
	 * the constructor's configuration check.
	 */
	final gestioneChat chat = new  gestioneChat();
	final Thread threadChat = new Thread(chat); 

	private JCheckBoxMenuItem attivaConn50;
	private JCheckBoxMenuItem attivaConn144;
	private JMenuItem cambiaChat;
	public static JTable tabelChat;
	public static JTable tabelMsg;
	private JButton btnSend;
	private JCheckBoxMenuItem filtraContest;
	/**
	 * mod backs tabelChat and mod_1 backs tabelMsg; each starts with the single blank row from
	 * leggiRiga.
	 */
	public static DefaultTableModel mod;
	public static DefaultTableModel mod_1;
	public static int flag;
	private JLabel lbInfo;
	private JLabel lbInfo3;
	private JLabel lbInfo4;
	private JLabel lbInfoMsg;
	private JLabel label;
	private JButton btnMacro_1;
	private JButton btnMacro_2;
	private JButton btnMacro_3;
	private JButton btnMacro_4;
	private JCheckBox chRichiama;
	private JPanel panMacro;
	private JPopupMenu popupMenu;
	private JMenuItem popRichiama; 
	private JMenuItem popRimuovi;
	/**
	 * Becomes true on the first connect selection and is never reset here; it blocks a second
	 * connect and decides whether Exit sends "/Quit" and whether the settings dialog refreshes the
	 * user list.
	 */
	private boolean connFl = false;

	/**
	 * Lancia la mia app.
	 */
	public static void main(String[] args) {
		// The frame is built on the event dispatch thread; if the constructor throws, the error is
		// printed and appended through procedureGenerali.salvaLog, and the window is never shown.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					clientChat frame = new clientChat();
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						procedureGenerali.salvaLog("clientChat: "+e.getClass().getName()+" : "+e.getMessage());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Crea la mia app
	 */
	public clientChat() {
		setTitle("JChatHqb - Gestione Chat KST - Rel. 0.0.2");
		setResizable(false);
		// The menu has to exist first: creaMenu assigns attivaConn50, attivaConn144, cambiaChat
		// and filtraContest, which the rest of the constructor reads.
		this.setJMenuBar(creaMenu(this));
		JTabbedPane jtp = new JTabbedPane();
		getContentPane().add(jtp);
		JPanel jpTerminale = new JPanel(); 
		jpTerminale.setBorder(new EmptyBorder(5,5,5,5));
		// With a null layout, every child needs explicit setBounds, as all components below get.
		jpTerminale.setLayout(null);
		JPanel jpCluster = new JPanel(); 
		jpCluster.setBorder(new EmptyBorder(5,5,5,5));
		jpCluster.setLayout(null);
		JLabel label1 = new JLabel();
		label1.setText("CHAT");
		JLabel label2 = new JLabel();
		label2.setText("TERMINALE");
		JLabel label3 = new JLabel();
		label3.setText("CLUSTER");
		// java.io.File drops the trailing slash, so the path becomes "db" followed by
		// File.separator, relative to the working directory.
		File di = new File("db/");
		procedureGenerali.path = di.getPath()+File.separator;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 900, 630);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(null);
		contentPane.add(label1);
		jpTerminale.add(label2);
		txtMsg = new JTextField();
		txtMsg.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// F8 and F9 replace the whole field with a command prefix rather than inserting it
				// at the caret.
				switch (e.getKeyCode())
				{
				case KeyEvent.VK_ENTER :
					// Blank or whitespace-only input is ignored, and the text is trimmed before it
					// is sent.
					if(!txtMsg.getText().trim().isEmpty()) {
						chat.Send(txtMsg.getText().trim());
						txtMsg.setText("");
						txtMsg.requestFocus();
					}
					break;
				case KeyEvent.VK_F8:
					txtMsg.setText("/CQ ");
					txtMsg.requestFocus();
					break;
				case KeyEvent.VK_F9:
					txtMsg.setText("/ ");
					txtMsg.requestFocus();
					break;
				default : break;
				}
			}
		});
		txtMsg.setBounds(127, 518, 469, 20);
		contentPane.add(txtMsg);
		txtMsg.setColumns(10);
		btnSend = new JButton("Send");
		btnSend.setBounds(602, 517, 102, 23);
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!txtMsg.getText().trim().isEmpty()) {
					chat.Send(txtMsg.getText().trim());
					txtMsg.setText("");
					txtMsg.requestFocus();
				}
			}
		});
		// Enabled only by one of the two connect handlers.
		btnSend.setEnabled(false);
		contentPane.add(btnSend);
		Vector<String> testaCol = new Vector<String>();
		testaCol.add("call");
		testaCol.add("msg");
		testaCol.add("ora");
		// Row 0 stays blank until a chat change clears the table with setRowCount(0).
		Vector<Vector<String>> datiRighe = leggiRiga();
		mod = new DefaultTableModel(datiRighe, testaCol);
		tabelChat = new JTable(mod);
		tabelChat.setFont(new Font("Tahoma", Font.PLAIN, 13));
		tabelChat.setRowSelectionAllowed(false);  
		// Registered for Object.class, so AlternateRowsColor renders every column.
		tabelChat.setDefaultRenderer(Object.class, new AlternateRowsColor());
		tabelChat.setBounds(21, 234, 566, 158); 
		tabelChat.getColumnModel().getColumn(0).setResizable(false);
		tabelChat.getColumnModel().getColumn(0).setPreferredWidth(100);
		tabelChat.getColumnModel().getColumn(1).setPreferredWidth(450);
		tabelChat.getColumnModel().getColumn(2).setPreferredWidth(5);
		tabelChat.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent x){
				// A double click reads the selected row, not the row under the pointer. With row
				// selection disabled, getSelectedRow may return -1, and getValueAt(-1, 0) then
				// throws.
				if(x.getClickCount() == 2){
					// Only the first space-separated token of the call cell is kept, e.g. "X1ABC
					// extra" gives "/CQ X1ABC ".
					String tmp = (String) tabelChat.getValueAt(tabelChat.getSelectedRow(), 0);
					String[] dd = tmp.split(" ");
					txtMsg.setText("/CQ "+dd[0]+" ");
					addMouseMotionListener(this);
					txtMsg.requestFocus();
					tabelChat.updateUI();
				}
			}
		});
		JScrollPane scrollTab = new JScrollPane(tabelChat);
		scrollTab.setBounds(10, 29, 694, 275);
		contentPane.add(scrollTab);
		Vector<String> testaCo = new Vector<String>();
		testaCo.add("call");
		testaCo.add("msg");
		testaCo.add("ora");
		Vector<Vector<String>> datiRi = leggiRiga();
		mod_1 = new DefaultTableModel(datiRi, testaCo);
		tabelMsg = new JTable(mod_1);
		tabelMsg.setFont(new Font("Tahoma", Font.PLAIN, 13));
		tabelMsg.setRowSelectionAllowed(false);                                      
		tabelMsg.setDefaultRenderer(Object.class, new AlternateRowsColor()); 
		tabelMsg.setBounds(21, 234, 566, 158);        
		tabelMsg.getColumnModel().getColumn(0).setResizable(false);
		tabelMsg.getColumnModel().getColumn(0).setPreferredWidth(100);
		tabelMsg.getColumnModel().getColumn(1).setPreferredWidth(450);
		tabelMsg.getColumnModel().getColumn(2).setPreferredWidth(5);
		tabelMsg.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent x){
				if(x.getClickCount() == 2){
					// Same double-click behavior as tabelChat, reading the selected row of
					// tabelMsg.
					String tmp = (String) tabelMsg.getValueAt(tabelMsg.getSelectedRow(), 0);
					String[] dd = tmp.split(" ");
					txtMsg.setText("/CQ "+dd[0]+" ");
					addMouseMotionListener(this);
					txtMsg.requestFocus();
					tabelMsg.updateUI();
				}
			}
		});
		JScrollPane scrollTab_1 = new JScrollPane(tabelMsg);
		scrollTab_1.setBounds(10, 333, 694, 172);
		contentPane.add(scrollTab_1);
		lbInfo = new JLabel("CHAT: ");
		lbInfo.setForeground(Color.BLUE);
		lbInfo.setBounds(723, 9, 142, 14);
		contentPane.add(lbInfo);
		lbInfo3 = new JLabel("Log Contest:");
		lbInfo3.setForeground(Color.BLUE);
		lbInfo3.setBounds(10, 9, 81, 14);
		contentPane.add(lbInfo3);
		lbInfo4 = new JLabel("");
		lbInfo4.setForeground(Color.BLUE);
		lbInfo4.setBounds(101, 9, 438, 14);
		contentPane.add(lbInfo4);
		lbInfoMsg = new JLabel("Messaggi personali");
		lbInfoMsg.setHorizontalAlignment(SwingConstants.CENTER);
		lbInfoMsg.setForeground(new Color(0, 128, 0));
		lbInfoMsg.setBounds(10, 308, 694, 14);
		contentPane.add(lbInfoMsg);
		label = new JLabel("F8: /CQ  -  F9: /");
		label.setForeground(Color.BLUE);
		label.setBounds(20, 521, 97, 14);
		contentPane.add(label);
		msgChat = new List();
		msgChat.setFont(new Font("Dialog", Font.BOLD, 14));
		msgChat.setBounds(10, 10, 800, 500);
		panMacro = new JPanel();
		panMacro.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panMacro.setBounds(714, 388, 168, 150);
		panMacro.setLayout(null);
		// Each macro button appends its own label to non-empty input after one space, e.g. "/CQ
		// X1ABC" plus a label "73" gives "/CQ X1ABC 73"; with empty input nothing happens.
		btnMacro_1 = new JButton("Macro 1");
		btnMacro_1.setBounds(10, 11, 148, 23);
		btnMacro_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!txtMsg.getText().trim().isEmpty()) {
					txtMsg.setText(txtMsg.getText().trim()+" "+btnMacro_1.getText());
					txtMsg.requestFocus();
				}
			}
		});
		panMacro.add(btnMacro_1);
		btnMacro_2 = new JButton("Macro 2");
		btnMacro_2.setBounds(10, 44, 148, 23);
		btnMacro_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!txtMsg.getText().trim().isEmpty()) {
					txtMsg.setText(txtMsg.getText().trim()+" "+btnMacro_2.getText());
					txtMsg.requestFocus();
				}
			}
		});
		panMacro.add(btnMacro_2);
		btnMacro_3 = new JButton("Macro 3");
		btnMacro_3.setBounds(10, 78, 148, 23);
		btnMacro_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!txtMsg.getText().trim().isEmpty()) {
					txtMsg.setText(txtMsg.getText().trim()+" "+btnMacro_3.getText());
					txtMsg.requestFocus();
				}
			}
		});
		panMacro.add(btnMacro_3);
		btnMacro_4 = new JButton("Macro 4");
		btnMacro_4.setBounds(10, 112, 148, 23);
		btnMacro_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!txtMsg.getText().trim().isEmpty()) {
					txtMsg.setText(txtMsg.getText().trim()+" "+btnMacro_4.getText());
					txtMsg.requestFocus();
				}
			}
		});
		newCall = new List();
		newCall.setFont(new Font("Dialog", Font.BOLD, 14));
		newCall.setBounds(716, 29, 168, 319);

		popupMenu = new JPopupMenu();
		JMenuItem popChat = new JMenuItem("CHAT");
		popChat.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The item is split on '-' and the first part trimmed, so "X1ABC - name" gives
				// "/CQ X1ABC ".
				int aa = newCall.getSelectedIndex();
				if(aa > -1){
					String tm = newCall.getSelectedItem();
					String ty[] = tm.split("-");
					txtMsg.setText("/CQ "+ty[0].trim()+" ");
					txtMsg.requestFocus();
				}
			}
		});
		popRichiama = new JMenuItem("Da Richiamare");
		popRichiama.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int aa = newCall.getSelectedIndex();
				if(aa > -1){
					String tm = newCall.getSelectedItem();
					// The whole item text, not just the call, is passed to aggRecall.
					procedureGenerali.aggRecall(tm);
				}
			}
		});
		popRimuovi = new JMenuItem("Rimuovi");
		popRimuovi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The index is applied directly to procedureGenerali.callRecall, so it relies on
				// newCall showing that list in the same order; Rimuovi is enabled only while the
				// recall view is selected.
				int aa = newCall.getSelectedIndex();
				if(aa > -1){
					System.out.println(aa);
					System.out.println(procedureGenerali.callRecall.get(aa));
					procedureGenerali.callRecall.remove(aa);
					procedureGenerali.mostraRecall();
				}
			}
		});
		popupMenu.add(popChat);
		popupMenu.add(popRichiama);
		popupMenu.add(popRimuovi);
		// Rimuovi starts disabled; chRichiama swaps which of Rimuovi and Da Richiamare is enabled.
		popRimuovi.setEnabled(false);
		MouseListener popupListener = new PopupListener();
		newCall.addMouseListener(popupListener);
		contentPane.add(newCall);
		panMacro.add(btnMacro_4);
		panMacro.setEnabled(false);
		contentPane.add(panMacro);
		jpTerminale.add(msgChat);
		msgCluster = new List();
		msgCluster.setFont(new Font("Dialog", Font.BOLD, 14));
		msgCluster.setBounds(10, 10, 800, 500);
		jpCluster.add(msgCluster);
		jtp.addTab("CHAT",contentPane);
		jtp.addTab("TERMINALE",jpTerminale);
		jtp.addTab("CLUSTER",jpCluster);
		msgChat.clear();
		msgChat.setVisible(true);
		// Settings load after all widgets exist and before the checks below read
		// procedureGenerali.filtro, userCall and nomeDb.
		parseXml.leggiXml();
		// Macro buttons stay disabled until abilitaMacro runs from a connect or from the Macro
		// menu.
		btnMacro_1.setEnabled(false);
		btnMacro_2.setEnabled(false);
		btnMacro_3.setEnabled(false);
		btnMacro_4.setEnabled(false);
		panMacro.setEnabled(false);
		chRichiama = new JCheckBox("CALL da richiamare");
		// Both branches act only when attivaConn144 is disabled; selecting shows the recall list,
		// and deselecting clears gestioneChat.listaUser and requests the user list again.
		chRichiama.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					if(!attivaConn144.isEnabled()){
						procedureGenerali.mostraRecall();
						popRimuovi.setEnabled(true);
						popRichiama.setEnabled(false);
					}
				}else{
					if(!attivaConn144.isEnabled()){
						gestioneChat.listaUser = "";
						chat.Send("/SH US");
						userFl = true;
						try {
							// This pause runs on the event dispatch thread, so the window handles
							// no other events for 700 ms.
							Thread.sleep(700);
						} catch (InterruptedException e1) {
						}
						userFl = false;
						procedureGenerali.aggiornaUser();
						popRimuovi.setEnabled(false);
						popRichiama.setEnabled(true);
					}
				}
			}
		});
		chRichiama.setBounds(726, 354, 158, 23);
		contentPane.add(chRichiama);
		// Enabled only by a connect handler.
		chRichiama.setEnabled(false);
		// setSelected(true) changes the item's state and fires filtraContest's listener, which
		// writes filtro = 1 back and saves the XML; when filtro is 0 the state does not change and
		// no event fires.
		if(procedureGenerali.filtro == 1)
			filtraContest.setSelected(true);
		else
			filtraContest.setSelected(false);
		// A userCall with fewer than three non-blank characters counts as missing configuration,
		// so both connect items are disabled and the chat thread is not started.
		if(procedureGenerali.userCall.trim().length() < 3) { 
			attivaConn50.setEnabled(false);
			attivaConn144.setEnabled(false);
			msgBox.boxInfo("Attenzione, devi inserire i dati di connessione dal menu Configura e riavviare il programma! ", "Errore configurazione");
		} else {
			// A database name shorter than three characters disables the contest filter; otherwise
			// the name is shown in lbInfo4.
			if(procedureGenerali.nomeDb.trim().length() < 3)
				filtraContest.setEnabled(false);
			else
				lbInfo4.setText(procedureGenerali.nomeDb.trim());
			// The chat thread is started only with a valid configuration, so chat.Send before this
			// point has no running connection.
			threadChat.start();
		}
	}

	protected JMenuBar creaMenu(clientChat ff){
		JMenuBar barraMenu = new JMenuBar();
		JMenu menuFile = new JMenu("Gestione");
		attivaConn50 = new JCheckBoxMenuItem("Connetti 50 MHz");
		attivaConn50.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Acts only on selection and only while connFl is false, so a second connect item
				// or a repeated click does nothing; room "1" goes to chat.stanza, followed by two
				// 500 ms pauses around the "/SH US" request.
				if(e.getStateChange() != ItemEvent.DESELECTED && !connFl){
					connFl = true;
					chat.stanza("1");
					attivaConn50.setEnabled(false);
					attivaConn144.setEnabled(false);
					lbInfo.setText("CHAT: 50/70 MHz");
					attCon = true;
					btnSend.setEnabled(true);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					chat.Send("/SH US");
					userFl = true;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					userFl = false;
					procedureGenerali.aggiornaUser();
					abilitaMacro();
					panMacro.setEnabled(true);
					cambiaChat.setEnabled(true);
					chRichiama.setEnabled(true);
				}
			}
		});
		attivaConn144 = new JCheckBoxMenuItem("Connetti 144/432 MHz");
		attivaConn144.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Mirrors the 50 MHz handler; only the room passed to stanza ("2") and the label
				// differ.
				if(e.getStateChange() != ItemEvent.DESELECTED && !connFl){
					connFl = true;
					chat.stanza("2");
					attivaConn144.setEnabled(false);
					attivaConn50.setEnabled(false);
					lbInfo.setText("CHAT: 144/432 MHz");
					attCon = true;
					btnSend.setEnabled(true);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					chat.Send("/SH US");
					userFl = true;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					userFl = false;
					procedureGenerali.aggiornaUser();
					abilitaMacro();
					panMacro.setEnabled(true);
					cambiaChat.setEnabled(true);
					chRichiama.setEnabled(true);
				}
			}
		});
		cambiaChat = new JMenuItem("Cambia Chat");
		cambiaChat.setEnabled(false);
		JMenuItem esci = new JMenuItem("Exit");
		menuFile.add(attivaConn50);
		menuFile.addSeparator();
		menuFile.add(attivaConn144);
		menuFile.addSeparator();
		menuFile.add(cambiaChat);
		menuFile.addSeparator();
		menuFile.add(esci);
		JMenu menuConfig = new JMenu("Configura");
		JMenuItem datiConn = new JMenuItem("Dati generali");
		JMenuItem setMacro = new JMenuItem("Macro");
		filtraContest = new JCheckBoxMenuItem("Filtra log Contest");
		// Any change writes filtro as 1 or 0 and saves the configuration at once with
		// parseXml.salvaXml.
		filtraContest.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() != ItemEvent.DESELECTED){
					procedureGenerali.filtro = 1;
					parseXml.salvaXml();
				}else{
					procedureGenerali.filtro = 0;
					parseXml.salvaXml();
				}
			}
		});

		menuConfig.add(datiConn);
		menuConfig.addSeparator();
		menuConfig.add(setMacro);
		menuConfig.addSeparator();
		menuConfig.add(filtraContest);
		barraMenu.add(menuFile);
		barraMenu.add(menuConfig);
		esci.addActionListener(new ExitActionListener());
		cambiaChat.addActionListener(new CambiaChatActionListener());
		datiConn.addActionListener(new SetActionListener(this));
		setMacro.addActionListener(new MacroActionListener(this));
		return barraMenu;
	}

	/**
	 * Opens formMacro with this frame as owner, then calls abilitaMacro to re-read the macro flags
	 * and texts; this happens whatever connFl is, so macro buttons can become enabled before a
	 * room is joined.
	 */
	protected class MacroActionListener implements ActionListener{
		private JFrame f;
		public MacroActionListener(JFrame f){
			this.f = f;
		}

		public void actionPerformed(ActionEvent e)
		{
			new formMacro(f);
			abilitaMacro();
			txtMsg.requestFocus();
		}
	}

	/**
	 * Opens configurazione; when connected, it refreshes the user list the same way the recall
	 * checkbox does, with a 700 ms pause.
	 */
	protected class SetActionListener implements ActionListener{

		private JFrame f;
		public SetActionListener(JFrame f){
			this.f = f;
		}
		public void actionPerformed(ActionEvent e)
		{
			new configurazione(f);
			if(connFl){
				gestioneChat.listaUser = "";
				chat.Send("/SH US");
				userFl = true;
				try {
					Thread.sleep(700);
				} catch (InterruptedException e1) {
				}
				userFl = false;
				procedureGenerali.aggiornaUser();
			}
			txtMsg.requestFocus();
		}
	}

	/**
	 * Switches rooms by sending "/CHAT 50" or "/CHAT 144" over the open connection instead of
	 * calling stanza again; the setSelected calls fire the connect listeners, but connFl is
	 * already true, so those listeners do nothing.
	 */
	protected class CambiaChatActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e)
		{
			// When the startup check disabled the items, neither one is selected, so no branch
			// runs.
			if(!attivaConn144.isEnabled()){
				if(attivaConn144.isSelected()){
					System.out.println("144");
					attivaConn50.setSelected(true);
					attivaConn144.setSelected(false);
					lbInfo.setText("CHAT: 50 MHz");
					chat.Send("/CHAT 50");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					gestioneChat.listaUser = "";
					chat.Send("/SH US");
					userFl = true;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					userFl = false;
					procedureGenerali.aggiornaUser();
					// The recall list is emptied on every room change, and setRowCount(0) clears
					// both tables, including their initial blank rows.
					procedureGenerali.callRecall.clear();
					// The recall view shows the emptied recall list, as Rimuovi expects.
					if(chRichiama.isSelected())
						procedureGenerali.mostraRecall();
					DefaultTableModel mo = (DefaultTableModel)tabelMsg.getModel();
					mo.setRowCount(0);
					mo = (DefaultTableModel)tabelChat.getModel();
					mo.setRowCount(0);
				}else{
					// The opposite switch, taken only when the 50 MHz item is the selected one.
					if(attivaConn50.isSelected()){
						lbInfo.setText("CHAT: 144/432 MHz");
						System.out.println("50");
						attivaConn50.setSelected(false);
						attivaConn144.setSelected(true);
						chat.Send("/CHAT 144");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
						}
						gestioneChat.listaUser = "";
						chat.Send("/SH US");
						userFl = true;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
						}
						userFl = false;
						procedureGenerali.aggiornaUser();
						procedureGenerali.callRecall.clear();
						if(chRichiama.isSelected())
							procedureGenerali.mostraRecall();
						DefaultTableModel mo = (DefaultTableModel)tabelMsg.getModel();
						mo.setRowCount(0);
						mo = (DefaultTableModel)tabelChat.getModel();
						mo.setRowCount(0);
					}
				}
			}
		}
	}

	/**
	 * Sends "/Quit" only if a room was joined, then ends the JVM with status 0.
	 */
	protected class ExitActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e)
		{
			if(connFl)
				chat.Send("/Quit");
			System.exit(0);
		}
	}

	/**
	 * Returns one row of three empty strings that matches the call/msg/ora columns; each call
	 * builds new vectors, so the two models share no row objects.
	 */
	private Vector<Vector<String>> leggiRiga(){
		Vector<Vector<String>> rigaQso = new Vector<Vector<String>>();
		Vector<String> riga = new Vector<String>();
		riga.add("");
		riga.add("");
		riga.add("");
		rigaQso.add(riga);
		return rigaQso;
	}

	/**
	 * Disables all four buttons, then enables each one whose setMacro_N is non-zero and sets its
	 * label to txtMacro_N; a button whose flag is 0 stays disabled and keeps its previous label.
	 */
	private void abilitaMacro(){
		btnMacro_1.setEnabled(false);
		btnMacro_2.setEnabled(false);
		btnMacro_3.setEnabled(false);
		btnMacro_4.setEnabled(false);
		if(procedureGenerali.setMacro_1 != 0){
			btnMacro_1.setEnabled(true);
			btnMacro_1.setText(procedureGenerali.txtMacro_1);
		}
		if(procedureGenerali.setMacro_2 != 0){
			btnMacro_2.setEnabled(true);
			btnMacro_2.setText(procedureGenerali.txtMacro_2);
		}
		if(procedureGenerali.setMacro_3 != 0){
			btnMacro_3.setEnabled(true);
			btnMacro_3.setText(procedureGenerali.txtMacro_3);
		}
		if(procedureGenerali.setMacro_4 != 0){
			btnMacro_4.setEnabled(true);
			btnMacro_4.setText(procedureGenerali.txtMacro_4);
		}
	}

	/**
	 * Checks the popup trigger on both press and release because platforms differ on which event
	 * carries it, then refreshes contentPane.
	 */
	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
				contentPane.updateUI();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
				contentPane.updateUI();
			}
		}
	}
}
