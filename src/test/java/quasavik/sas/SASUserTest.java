/*
 * Tests SASUser, which keeps SAS and Genesis credentials in .sasproperties under the temporary
 * HOME. SASUser also copies that file to the user's directory on an SFTP server, compares the
 * local and server copies, and checks a stored login with a dialog fallback. With a first
 * constructor argument of true, a missing file ends in SASUserException; with false, it does not.
 * The helpers read and write the file as Properties and build old hex entries for the migration
 * tests.
 */
package quasavik.sas;

import quasavik.crypt.CryptUtil;
import quasavik.sas.login.Bedienen;
import quasavik.sas.login.JLogin;
import quasavik.sftp.SftpStandIn;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/**
 * SAS- und Genesis-Zugangsdaten in ~/.sasproperties (temporäres HOME, Kennung
 * beispiel-a), Kopie auf dem SFTP-Stand-in, Login-Prüfung im Client-Modus.
 * testClientLoginPruefung braucht eine Anzeige (DISPLAY, z.B. Xvfb).
 */
public class SASUserTest extends BeispielATestCase
{
   /**
    * The .sasproperties file in the temporary HOME, which SASUser reads and writes.
    */
   private File datei;

   protected void setUp() throws Exception
   {
      super.setUp();
      datei = new File(neuesHome, ".sasproperties");
   }

   /** Wie SASUser.main mit vier Argumenten: verschlüsselt speichern und hochladen */
   public void testSpeichernUndHochladen() throws Exception
   {
      SftpStandIn standIn = new SftpStandIn();
      standIn.start();
      try
      {
         datei.createNewFile();
         SASUser sasUser = new SASUser();
         sasUser.setUserPassword("beispiel-a", "beispiel-a-pw");
         sasUser.setGenesisUserPassword("gen-user", "gen-pw");
         // The upload logs in with the stored name and password. The server copy in
         // sas/anwender/beispiel-a under the server root must match the local file byte for byte.
         assertTrue(sasUser.copyPropertiesFile(sasUser.getUserName(), sasUser.getPassword(), sasUser.getHost()));

         File server = new File(standIn.root, "sas/anwender/beispiel-a/.sasproperties");
         assertTrue(Arrays.equals(Files.readAllBytes(datei.toPath()), Files.readAllBytes(server.toPath())));
         Properties prop = laden();
         assertEquals("beispiel-a-pw", CryptoUtils.decrypt(prop.getProperty("Password.sas")));
         // The stored value is encrypted and never contains the plain password.
         assertFalse(prop.getProperty("Password.sas").indexOf("beispiel-a-pw") >= 0);

         // Both modes must read back the same four values from the file just written.
         lesen(new SASUser(false, false), "beispiel-a", "beispiel-a-pw", "gen-user", "gen-pw");
         lesen(new SASUser(true, false), "beispiel-a", "beispiel-a-pw", "gen-user", "gen-pw");
      }
      finally
      {
         standIn.stop();
      }
   }

   /** der Vergleich mit der Kopie, die per SFTP vom Server geholt wird */
   public void testEqualsClientServer() throws Exception
   {
      SftpStandIn standIn = new SftpStandIn();
      standIn.start();
      try
      {
         SASUser sasUser = new SASUser(false, false);
         sasUser.setUserPassword("beispiel-a", "beispiel-a-pw");
         assertTrue(sasUser.copyPropertiesFile("beispiel-a", "beispiel-a-pw", Util.HOST));
         // die Kopie auf dem Server hat noch keine Genesis-Einträge
         assertFalse(sasUser.equalsClientServer("beispiel-a", "beispiel-a-pw", "gen-user", "gen-pw"));
         // The Genesis values are saved locally and then uploaded again; only after that does the
         // comparison succeed.
         sasUser.setGenesisUserPassword("gen-user", "gen-pw");
         assertTrue(sasUser.copyPropertiesFile("beispiel-a", "beispiel-a-pw", Util.HOST));

         assertTrue(sasUser.equalsClientServer("beispiel-a", "beispiel-a-pw", "gen-user", "gen-pw"));
         // A difference in either Genesis value makes the comparison false.
         assertFalse(sasUser.equalsClientServer("beispiel-a", "beispiel-a-pw", "gen-user", "anders"));
         assertFalse(sasUser.equalsClientServer("beispiel-a", "beispiel-a-pw", "anders", "gen-pw"));
         // ohne Anmeldung am SFTP-Server
         assertFalse(sasUser.equalsClientServer("beispiel-a", "falsch", "gen-user", "gen-pw"));
      }
      finally
      {
         standIn.stop();
      }
   }

   /** der Server-Modus braucht die Datei, der Client-Modus nicht */
   public void testServerOhneDatei() throws Exception
   {
      try
      {
         new SASUser(true, false);
         fail("SASUserException erwartet");
      }
      catch (SASUserException ex)
      {
      }
      // Client mode without the file leaves the name null and does not create the file.
      assertNull(new SASUser(false, false).getUserName());
      assertFalse(datei.exists());
   }

   /** Name und Passwort nur, wenn der gespeicherte Name der Kennung entspricht; Genesis immer */
   public void testIdentitaet() throws Exception
   {
      SASUser sasUser = new SASUser(false, false);
      sasUser.setUserPassword("beispiel-b", "pw-b");
      sasUser.setGenesisUserPassword("gen-user", "gen-pw");
      // The stored name beispiel-b differs from the account beispiel-a, so name and password read
      // as null while the Genesis values are still returned.
      lesen(new SASUser(false, false), null, null, "gen-user", "gen-pw");

      // " beispiel-a " stored against the account "Beispiel-A " matches and reads back trimmed. A
      // stored "Beispiel-A" below does not match, so case matters on the stored side.
      sasUser.setUserPassword(" beispiel-a ", "pw-a");
      System.setProperty("user.name", "Beispiel-A ");
      lesen(new SASUser(false, false), "beispiel-a", "pw-a", "gen-user", "gen-pw");

      sasUser.setUserPassword("Beispiel-A", "pw-a");
      lesen(new SASUser(false, false), null, null, "gen-user", "gen-pw");
   }

   /** alte Einträge (Benutzer., Kennwort.) werden gelesen und beim nächsten Speichern umgestellt */
   public void testAlteEintraege() throws Exception
   {
      Properties alt = new Properties();
      alt.setProperty("Benutzer.sas", hexa("beispiel-a"));
      alt.setProperty("Kennwort.sas", hexa("alt-pw"));
      alt.setProperty("Benutzer.genesis", hexa("gen-alt"));
      alt.setProperty("Kennwort.genesis", hexa("gen-alt-pw"));
      // Only old hex-coded keys are written here, and server mode must still read them.
      speichern(alt);

      SASUser sasUser = new SASUser(true, false);
      lesen(sasUser, "beispiel-a", "alt-pw", "gen-alt", "gen-alt-pw");
      // A save rewrites all entries under the new key names. After setting only the Genesis
      // values, the file holds exactly the four new keys.
      sasUser.setGenesisUserPassword("gen-neu", "gen-neu-pw");

      Properties prop = laden();
      assertEquals("[Password.genesis, Password.sas, User.genesis, User.sas]",
                   new java.util.TreeSet(prop.keySet()).toString());
      // The SAS values taken from the old entries survive the conversion.
      lesen(new SASUser(true, false), "beispiel-a", "alt-pw", "gen-neu", "gen-neu-pw");
   }

   /**
    * Client-Modus: gespeicherte richtige Zugangsdaten gehen ohne Dialog durch, falsche zeigen den
    * Login-Dialog (Abbrechen beendet mit SASUserException), ein nicht erreichbarer Server ist ein Fehler.
    */
   public void testClientLoginPruefung() throws Exception
   {
      SASUser sasUser = new SASUser(false, false);
      sasUser.setUserPassword("beispiel-a", "beispiel-a-pw");
      // With correct stored credentials, the client-mode constructor logs in and returns the name.
      assertEquals("beispiel-a", new SASUser((Frame) null).getUserName());

      sasUser.setUserPassword("beispiel-a", "veraltet");
      // A one-element array lets the thread report back, and join below makes its write visible to
      // the test thread.
      final boolean[] dialog = new boolean[1];
      Thread bediener = new Thread()
      {
         public void run()
         {
            try
            {
               // Waits for the login dialog opened by the constructor below. The click is queued
               // on the event thread so the waiting constructor can return.
               JLogin login = (JLogin) Bedienen.fenster(JLogin.class);
               dialog[0] = login != null;
               if (login != null)
                  Bedienen.klicken(login.getContentPane(), "Abbrechen");
            }
            catch (InterruptedException ex)
            {
            }
         }
      };
      // Started before the constructor call, which keeps the test thread until the dialog has been
      // cancelled.
      bediener.start();
      try
      {
         new SASUser((Frame) null);
         fail("SASUserException erwartet");
      }
      catch (SASUserException ex)
      {
         // Cancelling ends in a SASUserException whose message contains "abgebrochen".
         assertTrue(ex.getMessage(), ex.getMessage().indexOf("abgebrochen") >= 0);
      }
      bediener.join();
      assertTrue("kein Login-Dialog", dialog[0]);

      sasUser.setUserPassword("beispiel-a", "beispiel-a-pw");
      try
      {
         // The credentials are valid, but the .invalid domain never resolves, so the login fails
         // with the server login message.
         new SASUser((Frame) null, "sas-nirgends.invalid");
         fail("SASUserException erwartet");
      }
      catch (SASUserException ex)
      {
         assertTrue(ex.getMessage(), ex.getMessage().startsWith("Fehler beim Login auf dem SAS-Server."));
      }
   }

   /**
    * Checks all four getters; a null expectation means the value must be absent.
    */
   private static void lesen(SASUser sasUser, String user, String password, String genesisUser, String genesisPassword)
   {
      assertEquals(user, sasUser.getUserName());
      assertEquals(password, sasUser.getPassword());
      assertEquals(genesisUser, sasUser.getGenesisUser());
      assertEquals(genesisPassword, sasUser.getGenesisPassword());
   }

   /** ein alter Eintrag: derselbe Code hexadezimal statt Base64 */
   static String hexa(String text) throws Exception
   {
      // Takes the current Base64 ciphertext and re-encodes its bytes as hex, the form the old
      // entries use.
      return CryptUtil.byteArrayToHex(CryptUtil.base64ToByteArray(CryptoUtils.encrypt(text)));
   }

   private Properties laden() throws Exception
   {
      Properties prop = new Properties();
      InputStream in = new FileInputStream(datei);
      prop.load(in);
      in.close();
      return prop;
   }

   private void speichern(Properties prop) throws Exception
   {
      OutputStream out = new FileOutputStream(datei);
      prop.store(out, null);
      out.close();
   }
}
