/*
 * Checks that Optionen keeps typed values in <app>.properties under user.home and reads them back
 * after init. Access before init must throw IllegalStateException. Window size and position must
 * survive saveConfig followed by config. During the first test user.home points to an empty
 * temporary directory and is restored in finally.
 */
package quasavik.prefs;

import java.io.File;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * Optionen in ~/<app>.properties.
 */
public class OptionenTest extends TestCase
{
  public void testWerteSpeichernUndWiederLesen() throws Exception
  {
    try
    {
      Optionen.getString("x");
      fail("vor init muss eine Ausnahme kommen");
    }
    catch (IllegalStateException ex)
    {
    }

    // createTempFile gives a unique name; deleting the file and creating a directory at that path
    // gives an empty home directory.
    File home = File.createTempFile("optionen", "");
    home.delete();
    home.mkdirs();
    String alt = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    try
    {
      Optionen.init("testapp");
      Optionen.setString("name", "Wert");
      Optionen.setInt("zahl", 42);
      Optionen.setBoolean("schalter", true);
      Optionen.setIntArray("feld", new int[] {800, 600, 10, 20});
      Optionen.setStringArray("texte", new String[] {"a", "b,c"});
      Optionen.setProperty("liste", "x,y,z");
      Optionen.store();
      assertTrue(new File(home, "testapp.properties").exists());

      // The second init reads the stored file back in.
      Optionen.init("testapp");
      assertEquals("Wert", Optionen.getString("name"));
      assertEquals(42, Optionen.getInt("zahl", 0));
      // "name" holds text that is not a number, so the default 7 is returned.
      assertEquals(7, Optionen.getInt("name", 7));
      assertTrue(Optionen.getBoolean("schalter", false));
      int[] feld = Optionen.getIntArray("feld", null);
      assertEquals(4, feld.length);
      assertEquals(600, feld[1]);
      String[] texte = Optionen.getStringArray("texte", null);
      assertEquals(2, texte.length);
      // "b,c" keeps its comma, so getStringArray does not split on commas, while getStringArrayAlt
      // splits "x,y,z" into three values.
      assertEquals("b,c", texte[1]);
      String[] liste = Optionen.getStringArrayAlt("liste", null);
      assertEquals(3, liste.length);
      assertEquals("z", liste[2]);
    }
    finally
    {
      System.setProperty("user.home", alt);
    }
  }

  public void testFenstergeometrie()
  {
    // A JFrame cannot be created headless, so the test does nothing there.
    if (java.awt.GraphicsEnvironment.isHeadless())
    {
      return;
    }
    Optionen.init("testapp-fenster");
    JFrame frame = new JFrame();
    frame.setSize(300, 200);
    frame.setLocation(10, 20);
    Optionen.saveConfig(frame, "haupt");
    JFrame neu = new JFrame();
    Optionen.config(neu, "haupt");
    assertEquals(300, neu.getWidth());
    assertEquals(20, neu.getY());
    frame.dispose();
    neu.dispose();
  }
}
