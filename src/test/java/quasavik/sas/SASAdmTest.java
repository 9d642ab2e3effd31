/*
 * Tests SASAdm.getPassword, which reads a user's encrypted password from .sasproperties in
 * USER_PATH/<user>. setUp gives the process an empty admin .sasproperties in a temporary
 * user.home. It then writes a password for the test user under USER_PATH and one with the same
 * name in USER_PATH's parent. tearDown removes what was created.
 */
package quasavik.sas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Passwort eines Benutzers aus USER_PATH/benutzer/.sasproperties
 * (legt die Dateien unter Util.USER_PATH an und entfernt sie wieder).
 */
public class SASAdmTest extends TestCase
{
   private static final String BENUTZER = "l7-test-benutzer";
   private String home;
   private File angelegt;

   protected void setUp() throws Exception
   {
      // SASAdm runs as the server's admin, who has his own ~/.sasproperties
      home = System.getProperty("user.home");
      File adminHome = File.createTempFile("sasadm", "home");
      adminHome.delete();
      adminHome.mkdir();
      new File(adminHome, ".sasproperties").createNewFile();
      System.setProperty("user.home", adminHome.getPath());

      // angelegt climbs to the topmost directory that does not exist yet, so tearDown removes the
      // whole chain that mkdirs creates. For example, with /sas present but not /sas/anwender/, it
      // stops at /sas/anwender. If USER_PATH already exists, only the user's own directory is
      // removed.
      File basis = new File(Util.USER_PATH);
      angelegt = basis;
      while (!angelegt.getParentFile().exists())
         angelegt = angelegt.getParentFile();
      if (angelegt.exists())
         angelegt = new File(basis, BENUTZER);
      schreiben(new File(basis, BENUTZER), "l7-passwort");
      // a file of the same name outside USER_PATH
      schreiben(new File(basis.getParentFile(), BENUTZER), "draussen");
   }

   protected void tearDown()
   {
      System.setProperty("user.home", home);
      loeschen(angelegt);
      loeschen(new File(new File(Util.USER_PATH).getParentFile(), BENUTZER));
   }

   public void testGetPassword()
   {
      // Spaces around the name are stripped, so the padded name still finds the password.
      assertEquals("l7-passwort", new SASAdm().getPassword(" " + BENUTZER + " "));
   }

   public void testOhneDateiUndAusserhalb()
   {
      SASAdm adm = new SASAdm();
      assertEquals("", adm.getPassword("kein-benutzer"));
      // A missing file gives an empty string. A ../ name would resolve to the file in USER_PATH's
      // parent, and it must also give empty.
      assertEquals("", adm.getPassword("../" + BENUTZER));
   }

   private static void schreiben(File verzeichnis, String passwort) throws Exception
   {
      verzeichnis.mkdirs();
      Properties prop = new Properties();
      prop.setProperty("Password.sas", CryptoUtils.encrypt(passwort));
      OutputStream out = new FileOutputStream(new File(verzeichnis, ".sasproperties"));
      prop.store(out, null);
      out.close();
   }

   private static void loeschen(File datei)
   {
      // listFiles returns null for a plain file or a missing path, which ends the recursion.
      File[] inhalt = datei.listFiles();
      for (int i = 0; inhalt != null && i < inhalt.length; i++)
         loeschen(inhalt[i]);
      datei.delete();
   }
}
