package quasavik.sas.login;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

/**
 * Login.checkLogin gegen den SAS-Stand-in (Kopie der Benutzerdatei) und seine Fehlercodes.
 */
public class LoginTest extends TestCase
{
   private String sasUsers;

   protected void setUp() throws Exception
   {
      sasUsers = System.getProperty("sas.users");
      File kopie = File.createTempFile("sas-users", ".properties");
      kopie.deleteOnExit();
      Files.copy(new File("stubs/data/sas-users.properties").toPath(), kopie.toPath(),
                 StandardCopyOption.REPLACE_EXISTING);
      System.setProperty("sas.users", kopie.getPath());
   }

   protected void tearDown()
   {
      if (sasUsers == null)
         System.clearProperty("sas.users");
      else
         System.setProperty("sas.users", sasUsers);
   }

   /** ohne Host (wie JLogin.main) meldet sich Login am SAS-Server aus Util an */
   public void testCheckLoginOhneHost() throws Exception
   {
      new Login("beispiel-a", "beispiel-a-pw", null).checkLogin();
   }

   /** 1 = falsches oder fehlendes Passwort, 3 = Server nicht erreichbar */
   public void testFehlercodes()
   {
      assertEquals(1, fehlercode(new Login("beispiel-a", "falsch", "localhost")));
      assertEquals(1, fehlercode(new Login("beispiel-a", null, "localhost")));
      assertEquals(1, fehlercode(new Login(null, "beispiel-a-pw", "localhost")));
      assertEquals(3, fehlercode(new Login("beispiel-a", "beispiel-a-pw", "192.0.2.1")));
   }

   private static int fehlercode(Login login)
   {
      try
      {
         login.checkLogin();
         return 0;
      }
      catch (LoginException ex)
      {
         return ex.getErrorCode();
      }
   }
}
