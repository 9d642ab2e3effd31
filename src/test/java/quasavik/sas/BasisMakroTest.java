/*
 * Tests the abstract BasisMakro through an empty anonymous subclass. Three areas are covered: log
 * settings that send the Log4j output of other classes into a chosen file, collecting warning and
 * error texts, and $HOME expansion.
 */
package quasavik.sas;

import java.io.File;

import org.apache.log4j.Logger;

import junit.framework.TestCase;

/**
 * BasisMakro.
 */
public class BasisMakroTest extends TestCase
{
  /**
   * The anonymous subclass has no body. It only lets the tests create an instance and call
   * inherited methods.
   */
  private BasisMakro makro = new BasisMakro()
  {
  };

  public void testLogEinstellungen() throws Exception
  {
    File datei = File.createTempFile("basismakro", ".log");
    makro.setLogEinstellungen("debug", datei.getPath(), "nein");
    // SASAdm is called only to log from another class. The file must then hold its logger name and
    // message, so the settings reach beyond the makro.
    new SASAdm().getPassword("log-probe");
    assertEquals(datei.getPath(), makro.getLogDatei());
    assertEquals("DEBUG", makro.getLogLevel());
    String text = new String(java.nio.file.Files.readAllBytes(datei.toPath()));
    assertTrue(text, text.indexOf("quasavik.sas.SASAdm") >= 0);
    assertTrue(text.indexOf("getPassword userName =  log-probe") >= 0);
    // The one-argument form changes only the level and keeps the file, so an info line must not
    // appear under warn.
    makro.setLogEinstellungen("warn");
    Logger.getLogger(SASAdm.class).info("info-zeile");
    text = new String(java.nio.file.Files.readAllBytes(datei.toPath()));
    assertTrue(text.indexOf("info-zeile") < 0);
    makro.setLogEinstellungen("off");
    assertEquals("OFF", makro.getLogLevel());
  }

  public void testWarnungenUndFehler()
  {
    assertFalse(makro.isWarnungen());
    makro.addWarnungText("eins");
    makro.addWarnungText("zwei");
    makro.addWarnungParagraph("drei");
    assertTrue(makro.isWarnungen());
    // Plain entries are joined by a newline and a paragraph entry by §.
    assertEquals("eins\nzwei§drei", makro.getWarnungenText());
    // Null clears the collected warnings. The macro texts then become %put statements, here the
    // first with (:) and the second with (-).
    makro.setWarnungen(null);
    makro.addWarnungMacroText("a");
    makro.addWarnungMacroText("b");
    assertEquals("%put %vbf_warning(:) a; %put %vbf_warning(-) b;", makro.getWarnungenText());
    makro.addFehlerText("f1");
    makro.addFehlerParagraph("f2");
    assertEquals("f1§f2", makro.getFehlertext());
  }

  public void testErsetzenHOME()
  {
    String home = System.getProperty("user.home");
    // $HOME becomes the user.home property, while a path without it and null pass through
    // unchanged.
    assertEquals(home + "/x/y.csv", makro.ersetzenHOME("$HOME/x/y.csv"));
    assertEquals("/tmp/a", makro.ersetzenHOME("/tmp/a"));
    assertNull(makro.ersetzenHOME(null));
  }
}
