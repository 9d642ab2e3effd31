/*
 * Tests BasisMakro.ersetzenHOME through FuerTestBasisMakro. A path that starts with $HOME must get
 * longer; other paths must come back unchanged.
 */
package quasavik.test;

import junit.framework.TestCase;

/**
 * Unit-Tests für die Klasse quasavik.sas.BasisMakro.
 *
*/

public class TestBasisMakro extends TestCase {

  public void testErsetzenHOME() {
    FuerTestBasisMakro basis = new FuerTestBasisMakro();

    String pfad = basis.ersetzenHOME("$HOME\\tmp\\datei.csv");
    System.out.println(pfad);
    // "$HOME\tmp\datei.csv" has 19 characters, so more than 25 means the replacement is at least 7
    // characters longer than "$HOME".
    assertTrue(pfad.length() > 25);

    pfad = basis.ersetzenHOME("\\tmp\\datei.csv");
    System.out.println(pfad);
    // "\tmp\datei.csv" has 14 characters, so this length shows that nothing was inserted.
    assertTrue(pfad.length() == 14);
  }

  public void testErsetzenHOME_Lokal() {
    FuerTestBasisMakro basis = new FuerTestBasisMakro();

    String pfadOrig = "S:\\verbund_lieferungen\\excel\\charakter.xls";
    String pfad = basis.ersetzenHOME(pfadOrig);
    System.out.println(pfad);
    assertEquals(pfadOrig, pfad);
  }
}
