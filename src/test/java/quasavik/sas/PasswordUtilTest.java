package quasavik.sas;

/**
 * Passwortänderung über sasmgr und das Makro stba_PasswordAendern
 * (Stand-in, Kopie der Benutzerdatei).
 */
public class PasswordUtilTest extends SasUsersTestCase
{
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
