/*
 * Builds the main window of a cluster client and wires its controls to one SimpleRunner on one
 * background thread. The static list is shared with that runner, which inserts each received line
 * at index 0, so the newest line shows on top. The connect button walks fl through 0, 1 and 2,
 * starting the thread once and later toggling the runner's stop flag. The radio buttons keep
 * filtroSpot and the runner's frequency filter in step.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class clientPacket extends JFrame {
	private JPanel contentPane;
	/**
	 * Static so that SimpleRunner can add lines through clientPacket.list from its own thread. It
	 * is assigned in the constructor, before the connect button can start that thread.
	 */
	public static List list;
	/**
	 * State of the connect button: 0 never started, 1 connected, 2 stopped by the user.
	 */
	public int fl;
	public static BufferedReader r;
	public static PrintWriter w;
	public JButton btnCon;
	public JButton btnSend;
	public JRadioButton opt50;
	public JRadioButton opt144;
	public JRadioButton optFreq;
	public JRadioButton opt432;
	private JTextField txtTesto;
	private JButton btnPulisci;
	private JButton btnShdx;
	/**
	 * Picks the SH/DX command: 0 plain SH/DX, 1 on 6m, 2 on 2m, 3 on 70cm, as mapped by
	 * SimpleRunner.shDx.
	 */
	public int filtroSpot;
	private JCheckBoxMenuItem attivaConn;
	
	/** Metodo main
	 *  @param args argomenti da riga di comando  */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                	 clientPacket frame = new clientPacket();
                	 frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                     frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	/** Costruttore, crea la finestra principale
	 * @throws IOException 
	 * @throws UnknownHostException */
	public clientPacket() throws UnknownHostException, IOException {
		setTitle("JClusterHqb - Gestione Packet Cluster - Rel. 0.0.1");
		setResizable(false);
		fl = 0;
		final SimpleRunner cluster = new SimpleRunner();
		final Thread threadCluster = new Thread(cluster);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 681, 409);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		txtTesto = new JTextField();
		txtTesto.setBounds(30, 337, 506, 20);
		contentPane.add(txtTesto);
		txtTesto.setColumns(10);
		
		btnSend = new JButton("Send");
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				cluster.Send(txtTesto.getText());
			}
		});
		btnSend.setBounds(566, 337, 89, 23);
		btnSend.setEnabled(false);
		contentPane.add(btnSend);
		
		btnCon = new JButton("Connetti");
		btnCon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only this branch calls start, because a second start on the same Thread throws
				// IllegalThreadStateException. The thread connects and sends the user call.
				if(fl == 0){
					fl=1;
					btnCon.setText("Disconnetti");
					btnSend.setEnabled(true);
					btnPulisci.setEnabled(true);
					btnShdx.setEnabled(true);
					threadCluster.start();
				}else if(fl == 1){
					fl=2;
					btnCon.setText("Connetti");
					btnSend.setEnabled(false);
					btnPulisci.setEnabled(false);
					btnShdx.setEnabled(false);
					cluster.stopRunning();
				} else{
					fl=1;
					btnCon.setText("Disconnetti");
					btnSend.setEnabled(true);
					btnPulisci.setEnabled(true);
					btnShdx.setEnabled(true);
					list.clear();
					cluster.stopRunning();
				}
			}
		});
		btnCon.setBounds(10, 11, 120, 23);
		contentPane.add(btnCon);

		
	    list = new List(); 
		list.setFont(new Font("Dialog", Font.PLAIN, 16));
	    list.setBounds(10, 40, 645, 290);
    	list.setForeground(Color.WHITE);
    	list.setBackground(Color.BLUE);
    	list.add("ooooo");
    	
    	contentPane.add(list);
    	
	    btnShdx = new JButton("SH/DX");
	    btnShdx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                cluster.shDx(filtroSpot);
            }
        });
	    btnShdx.setBounds(467, 11, 89, 23);
	    btnShdx.setEnabled(false);
	    contentPane.add(btnShdx);
	    
	    optFreq = new JRadioButton("Tutte");
	    // The radio buttons share no ButtonGroup, so each listener clears the other three by hand.
	    // Clicking a button that is already selected deselects it, isSelected is then false, and
	    // both filters keep their values.
	    optFreq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
            	if(optFreq.isSelected()) {
            		filtroSpot = 0;
            		opt50.setSelected(false);
            		opt144.setSelected(false);
            		opt432.setSelected(false);
            		// freqFilter changes freq only while the runner is not stopped. A choice made
            		// in state 2 therefore updates filtroSpot but not the spot filter.
            		cluster.freqFilter(0);
            	}
            }
        });
	    optFreq.setSelected(true);
	    optFreq.setBounds(140, 11, 65, 23);
	    contentPane.add(optFreq);
	    
	    opt50 = new JRadioButton("50 MHz");
	    opt50.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
            	if(opt50.isSelected()) {
            		filtroSpot = 1;
            		optFreq.setSelected(false);
            		opt144.setSelected(false);
            		opt432.setSelected(false);
            		cluster.freqFilter(50);
            	}
            }
        });
	    opt50.setBounds(207, 11, 82, 23);
	    contentPane.add(opt50);
	    
	    opt144 = new JRadioButton("144 MHz");
	    opt144.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent arg0) {
	    		if(opt144.isSelected()) {
                    filtroSpot = 2;
	    			opt50.setSelected(false);
	    			optFreq.setSelected(false);
	    			opt432.setSelected(false);
                    cluster.freqFilter(144);
	    		}
	    	}
        });
	    opt144.setBounds(291, 11, 74, 23);
	    contentPane.add(opt144);
	    
	    opt432 = new JRadioButton("432 MHz");
	    opt432.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent arg0) {
        		if(opt432.isSelected()) {
        			filtroSpot = 3;
        			opt50.setSelected(false);
        			opt144.setSelected(false);
        			optFreq.setSelected(false);
                    cluster.freqFilter(432);
        		}
        	}
        });
	    opt432.setBounds(373, 11, 74, 23);
	    contentPane.add(opt432);
	    
	    btnPulisci = new JButton("Pulisci");
	    btnPulisci.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list.clear();
            }
        });
	    btnPulisci.setBounds(566, 11, 89, 23);
	    btnPulisci.setEnabled(false);
	    contentPane.add(btnPulisci);
	    
	    filtroSpot = 0;
	    list.clear();
	    
	    // Runs before the userCall check below, which reads procedureGenerali.userCall as this
	    // call leaves it.
	    parseXml.leggiPacket();
	    
	    // The runner sends userCall as its first line after connecting. With fewer than three
	    // characters after trimming, for example "AB", connecting is disabled and the user is told
	    // to configure it.
	    if(procedureGenerali.userCall.trim().length() < 3) {
	    	btnCon.setEnabled(false);
	    	msgBox.boxInfo("Attenzione, devi inserire i dati di connessione dal menu Configura del programma Chat KST e riavviare il programma! ", "Errore configurazione");
	    }
	}
	
	private int setCellRenderer(MyListCell myListCell) {
		return 0;
	}	
}
