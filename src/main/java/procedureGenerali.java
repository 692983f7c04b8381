/*
 * Holds the program's shared settings as static fields and offers static helpers for the chat and
 * dialog classes. These append lines to log and spot files, look up and rebuild the list of users
 * with their locators, compute distances between grid locators, and query SQLite databases.
 * aggiornaUser reads gestioneChat.listaUser, filters it by maxQrb through calcolaDistanza and
 * refills both callList and clientChat.newCall. The database helpers open a connection on each
 * call and report failures through salvaLog.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class procedureGenerali {

	public static String userCall;
	public static String pwd;
	public static String nomeDb;
	public static String locator;
	public static int maxQrb ,filtro;
	public static String path;
	/**
	 * Entries have the form CALL@LOCATOR; cercaCall splits on "@" to read them back.
	 */
	public static Vector<String> callList = new Vector<String>(10);

	public static Vector<String> callRecall = new Vector<String>(10);
	/**
	 * Macro enable flags, 0 or 1, written by the checkboxes of formMacro.
	 */
	public static int setMacro_1, setMacro_2 ,setMacro_3 ,setMacro_4;
	public static String txtMacro_1, txtMacro_2 ,txtMacro_3 ,txtMacro_4;
	
	
	/**
	 * Appends one line ending in CR LF to errorlog.txt in the working directory; an IOException
	 * while opening or writing is ignored.
	 */
	public static void salvaLog(String dato) throws IOException{
		String nomeFile = "errorlog";
		try {
			FileOutputStream fos = new FileOutputStream(nomeFile+".txt",true);
			//Per scrivere nel file abbiamo bisogno di un PrintWriter
			PrintWriter scrivi = new PrintWriter(fos);
			dato = dato + "\r\n";
			scrivi.append(dato);
			//Importantissimo chiudere il file con PrintWriter oppure con FileOutputStream
			//altrimenti le modifiche che abbiamo apportato non saranno salvate nel file.
			scrivi.close();

		} catch (IOException e) {
		}
	}	
	//metodo per scrivere nel file delle Spot del Cluster();
	public static void salvaSpot(String datoQso) throws IOException{
		// Same append scheme as salvaLog but into spot.txt; a failure is logged through salvaLog.
		String nomeFile = "spot"; 
		try {
			FileOutputStream fos = new FileOutputStream(nomeFile+".txt",true);
			//Per scrivere nel file abbiamo bisogno di un PrintWriter
			PrintWriter scrivi = new PrintWriter(fos);
			datoQso = datoQso + "\r\n";
			scrivi.append(datoQso);
			//Importantissimo chiudere il file con PrintWriter oppure con FileOutputStream
			//altrimenti le modifiche che abbiamo apportato non saranno salvate nel file.
			scrivi.close();

		} catch (IOException e) {
			if (e.getMessage()!= null) {
			procedureGenerali.salvaLog("salaspot: "+e.getClass().getName()+" : "+e.getMessage());}
		}
	}
	
	/**
	 * Linear scan for an exact, case-sensitive match on the call part; returns the trimmed locator
	 * of the first match, or null.
	 */
	public static String cercaCall(String ca){
		String[] d;
		for (int i = 0;i<callList.size();i++){
			d = callList.get(i).split("@");
			 if (d[0].equals(ca)){
				 return d[1].trim();
			 }
		}
		return null;
	}
	
	public static void aggRecall(String d){
		callRecall.add(d);
		System.out.println(callRecall.get(callRecall.size() - 1));
	}

	public static void mostraRecall(){
		clientChat.newCall.clear();
		for (int i = 0;i<callRecall.size();i++){
		
				clientChat.newCall.add(callRecall.get(i));
	
		}
	
	}
	
	public static void aggiornaUser(){
		// Each user entry is split on "@"; split drops the empty piece after the final "@".
		String[] da = gestioneChat.listaUser.trim().split("@");
		String uCall,uLoc;
		int i;
		callList.removeAllElements();
		clientChat.newCall.clear();
		for (i=0;i<da.length;i++){
			// Each entry is a fixed-width record: characters 0 to 14 hold the call and 15 to 21
			// the locator, so only entries longer than 22 characters after trimming are used. A
			// maxQrb of 0 keeps all of them; otherwise only distances strictly below maxQrb are
			// kept.
			if(da[i].trim().length()>22){
			uCall = da[i].substring(0,15);
			uLoc = da[i].substring(15,22);
			int dista = calcolaDistanza(procedureGenerali.locator,uLoc.trim());
			if (procedureGenerali.maxQrb!=0){//se qrb = 0 non c'è filtro
				if (procedureGenerali.maxQrb > dista){
					clientChat.newCall.add((uCall.trim())+" - "+uLoc.trim());
					callList.add((uCall.trim())+"@"+uLoc.trim());
				} 
			} else {
				clientChat.newCall.add((uCall.trim())+" - "+uLoc.trim());
				callList.add((uCall.trim())+"@"+uLoc.trim());
			}
		}}
	}
	
public static int calcolaDistanza (String myLoc,String youLoc) {
		
		double Rt=6372.7955; //Raggio terrestre (Km)
		double X=0; double Y=0; int totale = 0;
		
		String loca = myLoc.toUpperCase();
		int[] re = new int[6];
		
		for (int i=0; i <6 ; i++){
			re[i]=loca.charAt(i);
		}
		
		// Both locators need at least six characters; 65 is 'A' and 48 is '0'. For example JN45AB
		// gives a longitude of 9*20+4*2+0.5/12-180, about 8.04 degrees, and a latitude of
		// 13*10+5+1.5/24-90, about 45.06.
		double lonMyCall = ((re[0]-65)*20 + (re[2]-48)*2 + ((re[4]-65+0.5)/12) - 180);
		double latMyCall = ((re[1]-65)*10 + (re[3]-48) + ((re[5]-65+0.5)/24) - 90);
		
		loca = youLoc.toUpperCase();
		re = new int[6];
		
		for (int i=0; i <6 ; i++){
				re[i]=loca.charAt(i);
		}
		
		double lonYouCall = ((re[0]-65)*20 + (re[2]-48)*2 + ((re[4]-65+0.5)/12) - 180);
		double latYouCall = ((re[1]-65)*10 + (re[3]-48) + ((re[5]-65+0.5)/24) - 90);
		
		lonMyCall = lonMyCall*Math.PI/180;
		latMyCall = latMyCall*Math.PI/180;

		lonYouCall = lonYouCall*Math.PI/180;
		latYouCall = latYouCall*Math.PI/180;
		
		X = (Math.sin(latMyCall)*Math.sin(latYouCall)+Math.cos(latMyCall)*Math.cos(latYouCall)*Math.cos(lonYouCall-lonMyCall));
		// X is the cosine of the central angle, and this atan expression equals acos(X).
		// Multiplying by the earth radius in km gives the great-circle distance.
		Y = Math.atan((-X/Math.sqrt((-X*X)+1)))+2*Math.atan(1);
		totale = (int) Math.round(Y*Rt);
		
		// A rounded distance of 0, as for two identical locators, is returned as 1.
		if (totale==0) totale =1;
		
		return totale;
	}

/**
 * Counts the rows of table log whose CALL equals the upper-cased, trimmed argument, in the
 * database file path+nomeDb; returns 0 if any step throws.
 */
public static int verificaCallContest(String ca) throws IOException{
	int tot = 0; Connection con = null;
	try {
		Class.forName("org.sqlite.JDBC");
		con =
		DriverManager.getConnection("jdbc:sqlite:"+path+nomeDb);
		String que = "select count(*) as tot from log" + " where CALL = ?";
		PreparedStatement st = con.prepareStatement(que);
		st.setString(1, ca.toUpperCase().trim());
			ResultSet ri = st.executeQuery();
		tot = ri.getInt("tot");System.out.println(tot);ri.close(); con.close();
		} catch (Exception e) {
			if (e.getMessage()!= null) {
			salvaLog("verificaCallContest: "+e.getClass().getName()+" : "+e.getMessage());}
			// Closing the connection also closes its statement and result set.
			try {
				if (con != null) con.close();
			} catch (Exception e1) {}
			}
	return tot;
}

/**
 * Reads LOCATORE for the call from the database file dxcc in the working directory, taking the
 * highest QTA first; returns null if any step throws.
 */
public static String trovaLocatore(String ca) throws IOException{
	
	 String locatore = null; Connection con = null;
	try {
		Class.forName("org.sqlite.JDBC");
		con =
		DriverManager.getConnection("jdbc:sqlite:dxcc");
		ResultSet ri=null;
		String que = "select CALL,LOCATORE from LOC_CALL" + " where CALL = ? ORDER BY QTA DESC";
		PreparedStatement st = con.prepareStatement(que);
		st.setString(1, ca.toUpperCase().trim());
			ri = st.executeQuery();
			locatore = ri.getString("LOCATORE");ri.close(); con.close();
			
		} catch (Exception e) {
			if (e.getMessage()!= null) {
			salvaLog("trovaLocatore: "+e.getClass().getName()+" : "+e.getMessage());}
			try {
				if (con != null) con.close();
			} catch (Exception e1) {}
			}
	return locatore;
}

}
