/*
 * Checks procedureGenerali's helpers: distance between locators, lookup in callList, counting a
 * call's rows in a contest log, and picking a call's most frequent locator, the last two against
 * SQLite files that creaTabella builds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

public class procedureGeneraliTest {

	@Test
	public void distanzaTraLocatori() {
		// JN61FV and JN63FV share the meridian and lie two degrees apart: 2 * pi / 180 * 6372.7955 km.
		assertEquals(222, procedureGenerali.calcolaDistanza("JN61FV", "jn63fv"));
		// Identical locators give 1, not 0.
		assertEquals(1, procedureGenerali.calcolaDistanza("JN61FV", "JN61FV"));
	}

	@Test
	public void cercaCallTrovaAncheLUltimaStazione() {
		procedureGenerali.callList.clear();
		// Entries are call@locator; the last entry is still found, and a missing call gives null.
		procedureGenerali.callList.add("IK0ABC@JN63FV");
		procedureGenerali.callList.add("IZ5DEF@JN53JR");
		assertEquals("JN53JR", procedureGenerali.cercaCall("IZ5DEF"));
		assertNull(procedureGenerali.cercaCall("F5JKL"));
	}

	@Test
	public void verificaCallContestContaIQsoDelLog() throws Exception {
		new File("db").mkdirs();
		// Deleting the file first lets the create statement succeed on every run.
		new File("db/contest.db").delete();
		creaTabella("db/contest.db", "create table log (CALL text)", "insert into log (CALL) values (?)",
				new Object[][] { { "IK0ABC" }, { "IZ5DEF" }, { "IK0ABC" } });
		procedureGenerali.path = "db" + File.separator;
		procedureGenerali.nomeDb = "contest.db";
		// The call is trimmed and upper-cased before matching, so two of the three rows count.
		assertEquals(2, procedureGenerali.verificaCallContest(" ik0abc "));
		assertEquals(0, procedureGenerali.verificaCallContest("F5JKL"));
	}

	@Test
	public void trovaLocatoreSceglieIlPiuFrequente() throws Exception {
		new File("dxcc").delete();
		creaTabella("dxcc", "create table LOC_CALL (CALL text, LOCATORE text, QTA integer)",
				"insert into LOC_CALL (CALL, LOCATORE, QTA) values (?, ?, ?)",
				new Object[][] { { "IK0ABC", "JN63FV", 3 }, { "IK0ABC", "JN63GW", 12 }, { "IZ5DEF", "JN53JR", 20 } });
		// The call has two locators, counted 3 and 12; the larger count wins, and lower-case input
		// still matches.
		assertEquals("JN63GW", procedureGenerali.trovaLocatore("ik0abc"));
		assertNull(procedureGenerali.trovaLocatore("F5JKL"));
	}

	private static void creaTabella(String file, String crea, String inserisci, Object[][] righe) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + file)) {
			con.createStatement().execute(crea);
			PreparedStatement st = con.prepareStatement(inserisci);
			for (Object[] riga : righe) {
				// JDBC parameters are numbered from 1, so value i binds to parameter i + 1.
				for (int i = 0; i < riga.length; i++) st.setObject(i + 1, riga[i]);
				st.executeUpdate();
			}
		}
	}
}
