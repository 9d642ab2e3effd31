package quasavik.test;

import com.sas.sasserver.dataset.DataSetInterface;
import com.sas.sasserver.datasetinfo.DataSetInfoInterface;
import com.sas.sasserver.sclfuncs.SclfuncsV2Interface;
import com.sas.sasserver.submit.SubmitInterface;

import quasavik.sas.CryptoUtils;
import quasavik.sas.SASUser;
import quasavik.sas.SasServerConnection;
import quasavik.sas.Util;

import junit.framework.TestCase;

/**
 * DEFINITION
 *  Diese Klasse testet das SasServerConnection-Objekt und seine
 *  Methoden.
 */
public class TestSasServerConnection extends TestCase {
	/**
	 * These credentials are shared by every test below that does not log in with its own account.
	 */
	private String userName = "probe-p";
	private String password = "<PASSWORD>";


/**
 * DEFINITION
 *  Der Konstruktor dieser Klasse tut nichts weiter, als den Superkonstruktor
 *  aufzurufen.
 *
 * PARAMETER
 *  name    Name des Testcases
 */
	public TestSasServerConnection(String name) {
		super(name);
	}


/**
 * DEFINITION
 *  Diese Methode testet, ob auf SAS zugegriffen werden kann.
 */
	public void xtestConnect() throws Exception {
// JUnit 3 runs only public void methods whose names start with "test", so the x prefix keeps this
// method from running. Only testConnectNeu is active.
SasServerConnection con = new SasServerConnection(userName, password,true);
/**
* 	DEFINITION
* 		Erzeugung des SubmitInterface-Objektes. An dieses
* 		Objekt können SAS-Code-Stücke übergeben werden.
*/
SubmitInterface submit = con.getSubmitInterface();
String log;

submit.setProgramText("proc print data=sashelp.buy; run;");
// A null log makes log.trim() throw a NullPointerException, so the test errors rather than failing
// the assertion.
log = submit.getLastLogText();

/**
* 	DEFINITION
* 		Fuehrt einen Test aus,
* 		ob Code uebergeben und
* 		eine Ausgabe erzeugt werden kann
*/
assertTrue("","".equals(log.trim())==false);
}

/**
 * DEFINITION
 *  Diese Methode testet, ob auf SAS als root-User zugegriffen werden kann.
 */
	public void xtestConnectRoot() throws Exception {
// This test logs in as "sasmgr" with the decrypted Util.PSEUDO_R constant and does not use the
// userName and password fields.
String rpw = CryptoUtils.decrypt(Util.PSEUDO_R);
SasServerConnection con = new SasServerConnection("sasmgr",rpw,true);
/**
* 	DEFINITION
* 		Erzeugung des SubmitInterface-Objektes. An dieses
* 		Objekt können SAS-Code-Stücke übergeben werden.
*/
SubmitInterface submit = con.getSubmitInterface();
String log;

submit.setProgramText("proc print data=sashelp.buy; run;");
log = submit.getLastLogText();

/**
* 	DEFINITION
* 		Fuehrt einen Test aus,
* 		ob Code uebergeben und
* 		eine Ausgabe erzeugt werden kann
*/
assertTrue("","".equals(log.trim())==false);
}


/**
 * DEFINITION
 *  Diese Methode testet, ob über die Verbindung SAS-Code ausgeführt
 *  werden kann.
 */
	public void xtestIOM() throws Exception {
	    // The SASUser instance is not kept; it is only constructed before the connection is
	    // opened.
	    new SASUser();

/**
* 	DEFINITION
* 		Erzeugung des SasServerConnection-Objektes. Hier wird die
* 		Verbindungsbeziehung zum SAS-Server aufgebaut.
*/
SasServerConnection con = new SasServerConnection(userName, password);
/**
* 	DEFINITION
* 		Erzeugung des SubmitInterface-Objektes. An dieses
* 		Objekt können SAS-Code-Stücke übergeben werden.
*/
SubmitInterface submit = con.getSubmitInterface();
String log;
submit.setProgramText("proc print data=sashelp.buy; run;");
log = submit.getLastLogText();
assertTrue("","".equals(log.trim())==false);
}
/**
 * DEFINITION
 *  Diese Methode testet, ob auf das SubmitInterface-Objekt zugegriffen
 *	werden kann.
 */

	public void xtestSubmitInterface() throws Exception {
        new SASUser();

/**
* 	DEFINITION
* 		Erzeugung des SasServerConnection-Objektes. Hier wird die
* 		Verbindungsbeziehung zum SAS-Server aufgebaut.
*/
SasServerConnection con = new SasServerConnection(userName, password);
/**
* 	DEFINITION
* 		Erzeugung des SubmitInterface-Objektes. An dieses
* 		Objekt können SAS-Code-Stücke übergeben werden.
*/
SubmitInterface submit = con.getSubmitInterface();
String cmd;
// This test asserts nothing, so it passes as long as setProgramText throws no exception.
cmd = "data work.class; \n" 
+ "  set sashelp.class; \n"
+ "run; \n" ;

/**
* 	DEFINITION
* 		Uebergabe des Codes an SAS
*/
submit.setProgramText(cmd);
}


/**
 * DEFINITION
 *  Diese Methode testet den Dataset-Zugriff.
 */
	public void xtestDataSetInterface() throws Exception {

/**
* 	DEFINITION
* 		Erzeugung des SasServerConnection-Objektes. Hier wird die
* 		Verbindungsbeziehung zum SAS-Server aufgebaut.
*/
SasServerConnection con = new SasServerConnection(userName, password);
/**
* 	DEFINITION
* 		Erzeugung des DataSetInterface-Objektes für den
* 		Zugriff auf Datasets.
*/
DataSetInterface dataSet = con.getDataSetInterface();
assertNotNull(dataSet);
dataSet.setDataSet("sashelp.class");


DataSetInfoInterface dataSetInfo = con.getDataSetInfoInterface();
assertNotNull(dataSetInfo);

/*
 * DEFINITION
 *  Diese Funktion setzt den Zugriff auf das Dataset class, 
 *  das im SASHELP liegt.
 */
dataSet.setDataSet("sashelp.class");

/*
 * DEFINITION
 *  Diese Funktion gibt die Anzahl der Reihen des Datasets zurück.
 */
int rowCount = dataSet.getRowCount();
// The expected 19 rows and 5 columns are those of the sashelp.class sample dataset, so these
// counts depend on that dataset.
assertEquals(19,rowCount);

/*
 * DEFINITION
 *  Diese Funktion gibt die Anzahl der Spalten des Datasets zurück.
 */
int columnCount = dataSet.getColumnCount();
assertEquals(5,columnCount);

/*
 * DEFINITION
 *  Diese Funktion gibt einen Bereich des Datasets in einem Feld aus.
 */
Object[][] data = dataSet.getCells(1, 1,
				   rowCount, columnCount);
// getCells takes 1-based row and column numbers but returns a 0-based array, so data[2][3] is row
// 3, column 4. Character cells keep their blank padding, and numeric cells come back as Double.
assertEquals("Alfred  ",data[0][0]);
assertEquals(new Double(65.3),data[2][3]);

}

/**
 * DEFINITION
 *  Diese Methode testet den Dataset-Zugriff.
 */
	public void xtestSetDatasetNull() throws Exception {
new SASUser();
/**
* 	DEFINITION
* 		Erzeugung des SasServerConnection-Objektes. Hier wird die
* 		Verbindungsbeziehung zum SAS-Server aufgebaut.
*/
SasServerConnection con = new SasServerConnection(userName, password);
/**
* 	DEFINITION
* 		Erzeugung des DataSetInterface-Objektes für den
* 		Zugriff auf Datasets.
*/
DataSetInterface dataSet = con.getDataSetInterface();
assertNotNull(dataSet);
dataSet.setDataSet("sashelp.class");

// A 4x4 block is enough to cover data[2][3].
Object[][] data = dataSet.getCells(1, 1, 4, 4);
assertEquals("Alfred  ",data[0][0]);
assertEquals(new Double(65.3),data[2][3]);

dataSet.setDataSet(null);

// ganz neues Dataset muss angelegt werden
dataSet = con.getDataSetInterface();
assertNotNull(dataSet);

dataSet.setDataSet("sashelp.class");
data = dataSet.getCells(1, 1, 4, 4);
assertEquals("Alfred  ",data[0][0]);
assertEquals(new Double(65.3),data[2][3]);

dataSet.setDataSet("");
}

/**
 * DEFINITION
 *  Diese Methode testet den Datasetinfo-Zugriff.
 *  Das Setzen des Dateinamens auf einen Nullpointer. 
 */
	public void xtestSetDatasetInfoNull() throws Exception {
        new SASUser();
/**
* 	DEFINITION
* 		Erzeugung des SasServerConnection-Objektes. Hier wird die
* 		Verbindungsbeziehung zum SAS-Server aufgebaut.
*/
SasServerConnection con = new SasServerConnection(userName, password);
DataSetInfoInterface dataSetInfo = con.getDataSetInfoInterface();
assertNotNull(dataSetInfo);

/*
 * DEFINITION
 *  Diese Funktion setzt den Zugriff auf das Dataset class, 
 *  das im SASHELP liegt.
 */
dataSetInfo.setDataSet("sashelp.class");
String varName = dataSetInfo.getVariableName(1);
// Variable numbers are 1-based, and the first variable of sashelp.class is "Name".
assertEquals("Name",varName);

/*
 * DEFINITION
 *  setDataSet(null) muss eine NullPointerException ausloesen.
 */
try {
dataSetInfo.setDataSet(null);
fail("dataSetInfo.setDataSet(null) führt NICHT zum Fehler");
} catch (NullPointerException ex) {
assertTrue(true);
}

// Ersatzobjekt muss erzeugt werden
dataSetInfo = con.getDataSetInfoInterface();
assertNotNull(dataSetInfo);

dataSetInfo.setDataSet("sashelp.class");
varName = dataSetInfo.getVariableName(1);
assertEquals("Name",varName);

dataSetInfo.setDataSet("");
}

/**
 * DEFINITION
 *  Diese Methode testet, ob auf das SclfuncsV2-Objekt zugegriffen
 *	werden kann.
 */
	public void xtestSclfuncsV2Interface() throws Exception {
        new SASUser();
/**
* 	DEFINITION
* 		Erzeugung des SasServerConnection-Objektes. Hier wird die
* 		Verbindungsbeziehung zum SAS-Server aufgebaut.
*/
SasServerConnection con = new SasServerConnection(userName, password);
/**
* 	DEFINITION
* 		Bezugnahme auf das Objekt,
* 		das die SAS-Funktionen enthaelt
*/
SclfuncsV2Interface sclFuncs = con.getSclfuncsV2Interface();
assertNotNull(sclFuncs);

// This round trip succeeds only if symput and symget act on the same session behind the
// connection.
sclFuncs.symput("TEST", "test-wert");
assertEquals("test-wert",sclFuncs.symget("TEST"));
}

/**
 * DEFINITION
 *  Diese Methode testet, ob auf SAS zugegriffen werden kann.
 */
	public void testConnectNeu() throws Exception {
		
        // This is the only test JUnit runs. It submits a SAS x statement, which runs a host
        // command on the server and writes a directory listing into $HOME/download/pwd.txt.
        SasServerConnection con = new SasServerConnection(userName, password,true);
        /**
         * 	DEFINITION
         * 		Erzeugung des SubmitInterface-Objektes. An dieses
         * 		Objekt können SAS-Code-Stücke übergeben werden.
         */
        SubmitInterface submit = con.getSubmitInterface();
        submit.setProgramText("x \"ls -l > $HOME/download/pwd.txt\";");
        // The two fixed five-second waits add at least ten seconds to every run.
        Thread.sleep(5*1000);
        String log = submit.getLastLogText();
        Thread.sleep(5*1000);
        // The log is printed for manual inspection. The assertion only checks that the log is not
        // blank.
        System.out.println(log);
        /**
         * 	DEFINITION
         * 		Fuehrt einen Test aus,
         * 		ob Code uebergeben und
         * 		eine Ausgabe erzeugt werden kann
         */
        assertTrue("","".equals(log.trim())==false);
	}

/**
 * DEFINITION
 *  Diese Funktion wird vor einem Unit-Test ausgefuehrt.
 */
protected void setUp() {}

}
