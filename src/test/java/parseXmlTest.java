/*
 * Checks the settings round trip: values saved by salvaXml come back through leggiXml, and the
 * call through leggiPacket, after the static fields are cleared; a missing file loads empty text
 * and zero numbers.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class parseXmlTest {

	@Test
	public void impostazioniSalvateTornanoAlRiavvio() {
		// Loading first gives every field a non-null value, since salvaXml writes them all and
		// Properties rejects null.
		parseXml.leggiXml();
		procedureGenerali.userCall = "IK0XYZ";
		procedureGenerali.pwd = "segreta";
		procedureGenerali.locator = "JN61FV";
		procedureGenerali.maxQrb = 300;
		procedureGenerali.filtro = 1;
		procedureGenerali.nomeDb = "contest.db";
		parseXml.salvaXml();
		procedureGenerali.setMacro_1 = 1;
		procedureGenerali.setMacro_3 = 1;
		procedureGenerali.txtMacro_1 = "CQ TEST";
		procedureGenerali.txtMacro_2 = "";
		procedureGenerali.txtMacro_3 = "73";
		procedureGenerali.txtMacro_4 = "QRZ?";
		// The second save rewrites the whole file, so the macro values set after the first save
		// reach the disk too.
		parseXml.salvaXml();

		// Clearing to null and 0 means each assert passes only if leggiXml restored the value.
		procedureGenerali.userCall = procedureGenerali.pwd = procedureGenerali.locator = procedureGenerali.nomeDb = null;
		procedureGenerali.txtMacro_1 = procedureGenerali.txtMacro_3 = procedureGenerali.txtMacro_4 = null;
		procedureGenerali.maxQrb = procedureGenerali.filtro = procedureGenerali.setMacro_1 = procedureGenerali.setMacro_3 = 0;
		parseXml.leggiXml();
		assertEquals("IK0XYZ", procedureGenerali.userCall);
		assertEquals("segreta", procedureGenerali.pwd);
		assertEquals("JN61FV", procedureGenerali.locator);
		assertEquals(300, procedureGenerali.maxQrb);
		assertEquals(1, procedureGenerali.filtro);
		assertEquals("contest.db", procedureGenerali.nomeDb);
		assertEquals(1, procedureGenerali.setMacro_1);
		assertEquals(1, procedureGenerali.setMacro_3);
		assertEquals("CQ TEST", procedureGenerali.txtMacro_1);
		assertEquals("73", procedureGenerali.txtMacro_3);
		assertEquals("QRZ?", procedureGenerali.txtMacro_4);

		procedureGenerali.userCall = null;
		parseXml.leggiPacket();
		assertEquals("IK0XYZ", procedureGenerali.userCall);
	}

	@Test
	public void senzaFileTestoVuotoENumeriZero() {
		new File("configurazione.xml").delete();
		// Values other than the defaults show that leggiXml overwrote them.
		procedureGenerali.userCall = procedureGenerali.nomeDb = procedureGenerali.txtMacro_2 = "x";
		procedureGenerali.maxQrb = procedureGenerali.setMacro_4 = 7;
		parseXml.leggiXml();
		assertEquals("", procedureGenerali.userCall);
		assertEquals("", procedureGenerali.nomeDb);
		assertEquals("", procedureGenerali.txtMacro_2);
		assertEquals(0, procedureGenerali.maxQrb);
		assertEquals(0, procedureGenerali.setMacro_4);
	}
}
