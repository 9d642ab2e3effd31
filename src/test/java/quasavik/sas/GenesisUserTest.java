/*
 * Checks that GenesisUser reads its credentials from .sasproperties in user.home, including old
 * hex-coded Benutzer./Kennwort. entries. It also checks that saving new values replaces those
 * entries and leaves the SAS entry alone. One temporary HOME is reused by every test because
 * GenesisUser reads user.home when it is loaded. setUp points user.home at it and deletes the
 * file, and tearDown restores the property.
 */
package quasavik.sas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * GenesisUser speichert und liest die Genesis-Zugangsdaten in ~/.sasproperties.
 * GenesisUser liest user.home beim Laden der Klasse: alle Tests nutzen dasselbe temporäre HOME.
 */
public class GenesisUserTest extends TestCase
{
   private static File HOME;
   private String home;
   private File datei;

   protected void setUp() throws Exception
   {
      // Created on the first setUp and kept in a static field, because JUnit creates a new
      // instance for each test.
      if (HOME == null)
         HOME = Files.createTempDirectory("home").toFile();
      home = System.getProperty("user.home");
      System.setProperty("user.home", HOME.getPath());
      datei = new File(HOME, ".sasproperties");
      datei.delete();
   }

   protected void tearDown()
   {
      System.setProperty("user.home", home);
      datei.delete();
   }

   /** neue Werte ersetzen auch alte Einträge (Benutzer., Kennwort.); SAS-Einträge bleiben */
   public void testSpeichernUndLesen() throws Exception
   {
      Properties alt = new Properties();
      alt.setProperty("Benutzer.genesis", SASUserTest.hexa("gen-alt"));
      alt.setProperty("Kennwort.genesis", SASUserTest.hexa("gen-alt-pw"));
      // A SAS entry in the current encrypted form, which must survive the Genesis save unchanged.
      alt.setProperty("User.sas", CryptoUtils.encrypt("beispiel-a"));
      OutputStream out = new FileOutputStream(datei);
      alt.store(out, null);
      out.close();

      GenesisUser genesisUser = new GenesisUser();
      assertEquals("gen-alt", genesisUser.getUserName());
      assertEquals("gen-alt-pw", genesisUser.getPassword());

      // One instance saves and a fresh one reads back, so the values really come from the file.
      new GenesisUser().setUserNamePassword("gen-neu", "gen-neu-pw");
      genesisUser = new GenesisUser();
      assertEquals("gen-neu", genesisUser.getUserName());
      assertEquals("gen-neu-pw", genesisUser.getPassword());
      Properties prop = new Properties();
      InputStream in = new FileInputStream(datei);
      prop.load(in);
      in.close();
      assertEquals(alt.getProperty("User.sas"), prop.getProperty("User.sas"));
      // The old key is gone after saving, so old and new forms never remain side by side.
      assertNull(prop.getProperty("Benutzer.genesis"));
   }
}
