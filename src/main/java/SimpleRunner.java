import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Reader thread for the cluster link: it connects, sends the user's call, then reads the stream
 * one character at a time and adds each line it completes to the shared list at the top.
 */
public class SimpleRunner implements Runnable {
	private volatile boolean stopThread = false;
	public BufferedReader r;
	public PrintWriter w;
	public volatile int freq;
	public boolean flRun = false;
	
	/** Metodo run, fa partire la connessione  */
	@Override 
	public void run() {
		Socket socket = null;
		// flRun is never set in this class, so the loop only ends when run returns. That happens
		// when connecting fails, on an IOException while sending or reading, and when the node
		// closes the connection.
		while(flRun == false ) {
			if(stopThread == false) {
				 try {
						// If connecting fails, the exception is printed and run ends stopped, so
						// Send and shDx send nothing.
						socket = new Socket(System.getProperty("cluster.host", "203.0.113.10"), 8000);
						socket.setKeepAlive(true);
						r = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						w = new PrintWriter(socket.getOutputStream(), true);

				    } catch (IOException e1) {
						// UnknownHostException is an IOException, so an unknown host ends here too.
						e1.printStackTrace();
						stopThread = true;
						return;
					}
			} else {
				// While stopped, wait for stopRunning to let the connection start again.
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {}
				continue;
			}
			 
			while (stopThread == false) {
			        String tmp = "";
			        String dato= "";
			        try {
			        	// The first thing sent after connecting is the stored call sign, followed
			        	// by CR LF.
			        	w.print(procedureGenerali.userCall + "\r\n");
			        	w.flush();
				        int c = 0;
				        while (((c = r.read()) != -1) && stopThread == false)  {
				          tmp = String.valueOf((char) c);
				          dato = dato + tmp;
				          if(tmp.equals("\n")) {
				        	 // DX lines are sliced at fixed columns: 6-12 call, 13-25 frequency,
				        	 // 26-38, 39-69 and 70-75. A DX line shorter than 75 characters is not
				        	 // a spot and goes to the list unchanged.
				        	 if(dato.startsWith("DX") && dato.length() >= 75) {
								String tp;
								String d = null;
								tp= dato.substring(6, 12);
								tp =tp.trim();
								d = String.format( "%-10s", tp );
								tp= dato.substring(13, 25);
								tp = tp.trim();
								// fq drops the last two characters of the frequency field. For
								// "50110.0" that gives "501", so the length > 4 checks below need
								// at least seven characters in the trimmed field.
								String fq = tp.substring(0,tp.length()-2);
								// freq is 0, 50, 144 or 432, set by freqFilter. Any other value
								// drops every DX line without showing it.
								switch(freq) {
								case 0:
									d= d+ String.format( "%-15s", tp );
									tp= dato.substring(26, 38);
									d = d + String.format("%-15s", tp );
									tp= dato.substring(39, 69);
									d = d + String.format("%-30s", tp);
									tp= dato.substring(70, 75);
									d = d + String.format("%-5s", tp );
									dato=d;
									clientPacket.list.add(dato,0);
									procedureGenerali.salvaSpot(dato);
									break;
								case 50:
									if(fq.trim().length() > 4) {
										if( fq.trim().substring(0,2).equals("50")) {
											d= d+ String.format( "%-15s", tp );
											tp= dato.substring(26, 38);
											d = d + String.format("%-15s", tp );
											tp= dato.substring(39, 69);
											d = d + String.format("%-30s", tp);
											tp= dato.substring(70, 75);
											d = d + String.format("%-5s", tp );
											dato=d;
                                            clientPacket.list.add(dato,0);
                                            procedureGenerali.salvaSpot(dato);
											} 										
									}
									break;
								case 144:
									if(fq.trim().length() > 4) {
										if( fq.trim().substring(0,3).equals("144")) {
											d= d+ String.format( "%-15s", tp );
											tp= dato.substring(26, 38);
											d = d + String.format("%-15s", tp );
											tp= dato.substring(39, 69);
											d = d + String.format("%-30s", tp);
											tp= dato.substring(70, 75);
											d = d + String.format("%-5s", tp );
											dato=d;
											clientPacket.list.add(dato,0);
                                            procedureGenerali.salvaSpot(dato);
											} 
                                        }
									break;
								case 432:
                                    if(fq.trim().length() > 4) {
										if( fq.trim().substring(0,3).equals("432")) {
											d= d+ String.format( "%-15s", tp );
											tp= dato.substring(26, 38);
											d = d + String.format("%-15s", tp );
											tp= dato.substring(39, 69);
											d = d + String.format("%-30s", tp);
											tp= dato.substring(70, 75);
											d = d + String.format("%-5s", tp );
											dato=d;
											clientPacket.list.add(dato,0);
                                            procedureGenerali.salvaSpot(dato);
                                            } 											
									}
				        			break;
								}
				        	 } else {
				        		 // Lines that are not DX spots go to the list unchanged, whatever
				        		 // filter is set.
				        		 clientPacket.list.add(dato,0);
				        	 }
				          dato="";
						}
					}
			        // The node closed the connection: run ends, as on a read error.
			        if(c == -1 && stopThread == false) {
			        	socket.close();
			        	return;
			        }
				} catch (IOException e) {
					try {
						socket.close();
					} catch(IOException ie) {}
					return;
			    }
			 }
			 // This runs once the inner loop ends because stopThread was set, before the socket is
			 // closed. The outer loop then waits while stopThread stays true, until it is toggled
			 // again.
			 if(stopThread == true && socket.isClosed() == false) {
				 clientPacket.list.add("Connessione chiusa!",0);
			 }
			 try {
				 socket.close();
			 } catch(IOException ie) {}
		 }
	}
	
	/** Metodo stopRunning, alterna lo stato di arresto della connessione */
	public void stopRunning() {
		// This toggles rather than sets, so one call stops the connection and the next lets run
		// reconnect. clientPacket calls it on each Disconnect and each reconnect.
		if(stopThread == true) {
			stopThread = false;
		} else {
			stopThread = true;
		}
	}
	
	/** Metodo shDx, invia il comando SH/DX secondo il filtro scelto */
	public void shDx(int filtro) {
		if(stopThread == false) {
			switch(filtro) {
			case 0:
			w.print("SH/DX" + "\r\n");
		    w.flush();
			break;
			case 1:
			w.print("SH/DX/10 on 6m" + "\r\n");
		    w.flush(); 
			break;
			case 2:
		    w.print("SH/DX/10 on 2m" + "\r\n");
		    w.flush();
			break;
			case 3:
			w.print("SH/DX/10 on 70cm" + "\r\n");
		    w.flush();
			break;
			}
		}
	}
	
	/** Metodo Send, spedisce il testo al cluster
	 * @param testo testo da spedire */
	public void Send(String testo) {
		if(stopThread == false) {
			w.print(testo +"\r\n");
		    w.flush();
		}  
	}
	
	/** Metodo freqFilter, imposta il filtro di frequenza
	 * @param da filtro per la frequenza da applicare allo spot
	 * - 0 tutte le frequenze
	 * - 50 spot filtrati per 50 Mhz
	 * - 144 spot filtrati per 144 Mhz
	 * - 432 spot filtrati per 432 Mhz */
	public void freqFilter(int da) {
		// The filter only changes while connected. Choices made while stopped are ignored, even
		// though the radio buttons still change.
		if(stopThread == false) {
			freq = da;
		}
	}
}
