import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Reads the chat server one character at a time and sorts complete lines into the chat, cluster
 * and message tables.
 */
public class gestioneChat implements Runnable{
	
	private volatile boolean stopThread = false;
	public BufferedReader in ;
	public PrintWriter out ;
	public int freq; 
	public boolean flRun = false;
	public static String listaUser = " ";
	  @Override
	  public void run() {
			Socket socket = null;String dato =""; String tmp =""; String tp="";int c = 0;
			// flRun is never set here, so the loop ends only by a return: when connecting or reading
			// fails, or when the server closes the connection.
			while(!flRun){
				if (!stopThread){
				try {
					
					socket = new Socket(System.getProperty("chat.host", "www.on4kst.info"), 23000);
							
					out = new PrintWriter(socket.getOutputStream(), true);
					in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Login sends the call sign and then the password, each ended by CR LF.
					out.print(procedureGenerali.userCall+"\r\n"); out .flush();
					out.print(procedureGenerali.pwd+"\r\n"); out .flush();
				} catch (IOException e1) {
					// UnknownHostException is an IOException, so an unknown host ends here too.
					e1.printStackTrace();
					try {
						procedureGenerali.salvaLog("GestioneChat: "+e1.getClass().getName()+" : "+e1.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
					}
					// No connection: the thread ends stopped, so Send and stanza send nothing.
					stopThread = true;
					return;
				}
				}
				
				while (!stopThread){ tmp =""; dato =""; tp = "";
				try {
				c = 0;
			     // Each character is appended until a newline closes a line; an empty string is
			     // built again for every character.
			     while ((c = in.read()) != -1 && !stopThread) {
			    	 tmp = String.valueOf((char)c);
			    	 dato = dato+tmp;
			    	 if (tmp.equals("\n")){dato = dato.trim();	
			    	 clientChat.msgChat.add(dato,0);
			    	 if ((dato.trim()).length()>2) {
			    	 // Lines starting with "DX" go to the cluster list; the substring(6, 12) call
			    	 // needs at least 12 characters, so shorter ones are not spots.
			    	 if (dato.substring(0,2).equals("DX") && dato.length() >= 12){
			    		 	tp = dato.substring(6, 12);
							tp = tp.trim();							
						clientChat.msgCluster.add(dato,0);
		    	 } else if ((dato.substring(0,Math.min(6,dato.length()))).indexOf("Z")<5 && clientChat.attCon){ //filtro chiamate di tipo hh:mmZ
		    		 //estrazione body chat
		    		 if (dato.indexOf("chat>")!= -1) {
		    			 // Lines holding "chat>" go to no table.
		    		 } else { 
		    			tp = dato.trim(); 
						// p is the position of the first ">", which ends the sender header of a
						// chat line.
						int p = dato.indexOf(">");
						if (p != -1) {
						String[] da = tp.split(" ");//da[0]=tempo; da[1]=nominativo
						// Keeps the text after the first "Z" in the header, up to and including
						// ">".
						tp = dato.substring(1, p+1);	p = tp.indexOf("Z");tp = tp.substring(p+1,tp.length());//valore hhmmZ
						p = dato.indexOf(">");
						String tc = dato.substring(p+1,dato.length());//body_msg
						// Messages naming the user's own call are also copied into mod_1.
						if(tc.toUpperCase().trim().indexOf(procedureGenerali.userCall) != -1){
								clientChat.mod_1.insertRow(0,new Object[] { tp.trim(), tc.trim(), da[0].trim()});
								}
										int pp = tc.indexOf("("); int po = tc.indexOf(")",pp);
										if (pp != -1 && po != -1){
											// With filtro other than 1 the sender is matched by
											// distance; with 1 it is checked against the contest
											// log.
											if (procedureGenerali.filtro!=1){
												String yC =procedureGenerali.cercaCall(da[1].trim());
												if (yC != null){ //locatore gia' in lista
													int di =procedureGenerali.calcolaDistanza(procedureGenerali.locator, yC);
													// maxQrb of 0 or less turns off the distance limit;
													// otherwise only stations closer than maxQrb km are
													// shown.
													if (procedureGenerali.maxQrb>0){
														if (procedureGenerali.maxQrb > di){
															clientChat.mod.insertRow(0,
																new Object[] { tp.trim(), tc.trim(), da[0].trim() });}
													} else {clientChat.mod.insertRow(0,
																new Object[] { tp.trim(), tc.trim(), da[0].trim() });}
												} else {//cerca il locatore nel db dxcc
													String newLoc = procedureGenerali.trovaLocatore(da[1].trim());
													if (newLoc != null){ //trovato nel db
														int di =procedureGenerali.calcolaDistanza(procedureGenerali.locator, newLoc);
														if (procedureGenerali.maxQrb>0){
															if (procedureGenerali.maxQrb > di){
																procedureGenerali.aggiornaUser();
																procedureGenerali.callList.add((da[1].trim())+"@"+newLoc);
																clientChat.mod.insertRow(0,
																	new Object[] { tp.trim(), tc.trim(), da[0].trim() });}
														} else {procedureGenerali.aggiornaUser();
																procedureGenerali.callList.add((da[1].trim())+"@"+newLoc);
																clientChat.mod.insertRow(0,
																	new Object[] { tp.trim(), tc.trim(), da[0].trim() });}																
									            }}
											} else { //filtro contest
												//da[1]=nominativo
												int di = procedureGenerali.verificaCallContest(da[1].trim());
												if (di==0) {
													clientChat.mod.insertRow(0,
															new Object[] { tp.trim(), tc.trim(), da[0].trim() });
													System.out.println ("non collegato");
													} else { System.out.println ("collegato   "+da[1]);
												clientChat.mod.insertRow(0,
															new Object[] { tp.trim(), tc.trim(), da[0].trim() });
												}
												
											}
																		
								} else {clientChat.mod.insertRow(0,new Object[] { tp.trim(), tc.trim(), da[0].trim()});}
				    			}}
		    		 //fine estrazione body
			    	 } else { clientChat.msgChat.add(dato,0);}//fine dato filter
			       }	
			    	 // While userFl is set, every line is collected into listaUser with "@" as
			    	 // separator for aggiornaUser to split.
			    	 if (clientChat.userFl) {
						listaUser =  listaUser+dato.trim()+"@"; 
						}
			    	 procedureGenerali.salvaSpot(dato);
			    	 dato ="";
			     }}
			     // The server closed the connection: the thread ends, as on a read error.
			     if (c == -1 && !stopThread) {socket.close(); return;}
			     } catch (IOException e) {
					if (e.getMessage()!= null) {
					try {
						procedureGenerali.salvaLog("GestioneChat: "+e.getClass().getName()+" : "+e.getMessage());
					} catch (IOException e1) {
						e1.printStackTrace();
					}}
					try {
						socket.close();
					} catch (IOException e1) {
					}
					return;
				}
				
			}
				if (stopThread && !socket.isClosed()){
					System.out.print("Connessione chiusa");
					try {
						socket.close();
					} catch (IOException e) {
					}
			}}
	  }
	  
	  /**
	   * Each call flips the stop flag, so a second call undoes the first.
	   */
	  public void stopRunning() {
			  if (stopThread){ stopThread = false;}
			  else { stopThread = true;}
		  }
	  public void shDx(){
		  
		  if(!this.stopThread){
			  out.print("SH/DX\r\n");out.flush();
		  }
	  }
	public void Send(String testo){
		  if (!this.stopThread){
		  out.print(testo+"\r\n");
		  out.flush();}
	  }
	public void login(String testo){
	  }
	public void stanza(String testo){
		if (!this.stopThread){
			  out.print(testo+"\r\n");
			  out.flush();}
	 
	}
	
	public void freqFilter(int da) {
		if (!this.stopThread){
			  freq = da;}
	}
}
