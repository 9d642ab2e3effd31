package quasavik.sas.login;

import quasavik.sas.SasUsersTestCase;

/**
 * Login.checkLogin gegen den SAS-Stand-in (Kopie der Benutzerdatei) und seine Fehlercodes.
 */
public class LoginTest extends SasUsersTestCase
{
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
      assertEquals(3, fehlercode(new Login("beispiel-a", "beispiel-a-pw", "sas-nirgends.invalid")));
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
