package quasavik.sas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

/**
 * L4: Passwortänderung über sasmgr und das Makro stba_PasswordAendern
 * (Stand-in, Kopie der Benutzerdatei).
 */
public class PasswordUtilTest extends TestCase
{
   private String sasUsers;

   protected void setUp() throws Exception
   {
      sasUsers = System.getProperty("sas.users");
      File kopie = File.createTempFile("sas-users", ".properties");
      kopie.deleteOnExit();
      Files.copy(new File("stubs/data/sas-users.properties").toPath(), kopie.toPath(), StandardCopyOption.REPLACE_EXISTING);
      System.setProperty("sas.users", kopie.getPath());
   }

   protected void tearDown()
   {
      if (sasUsers == null)
         System.clearProperty("sas.users");
      else
         System.setProperty("sas.users", sasUsers);
   }

   /** "%%" and '"' reach the macro masked and arrive unchanged. */
   public void testPasswortAendern() throws Exception
   {
      String neu = "neu%%1\"x";
      PasswordUtil.changePassword(Util.HOST, Util.WORKSPACE_SERVER_PORT, "beispiel-a", neu);
      new SasServerConnection("beispiel-a", neu);
      try
      {
         new SasServerConnection("beispiel-a", "beispiel-a-pw");
         fail("altes Passwort noch gueltig");
      }
      catch (EgConnectionException ex)
      {
      }
   }

   public void testUnbekannterBenutzer()
   {
      try
      {
         PasswordUtil.changePassword(Util.HOST, Util.WORKSPACE_SERVER_PORT, "niemand", "x");
         fail("unbekannter Benutzer geaendert");
      }
      catch (ChangePasswordException ex)
      {
      }
   }
}
