package quasavik.sas.login;

/**
 * Fehler beim Login am SAS-Server. Der Fehlercode sagt, wie der Aufrufer weitermacht:<br>
 * 1 = neues Passwort angefordert (Benutzername oder Passwort fehlen oder sind nicht korrekt),<br>
 * 2 = Passwortänderung fehlgeschlagen,<br>
 * 3 = keine Verbindung zum Server.
 */
public class LoginException extends Exception
{
   private int errorCode;

   public LoginException(String message, int errorCode)
   {
      super(message);
      this.errorCode = errorCode;
   }

   public int getErrorCode()
   {
      return errorCode;
   }
}
