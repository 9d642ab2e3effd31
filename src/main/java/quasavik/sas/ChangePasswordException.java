package quasavik.sas;

/**
 * Fehler beim Ändern eines Passwortes auf dem SAS-Server (PasswordUtil).
 */
public class ChangePasswordException extends Exception
{
   public ChangePasswordException(String message)
   {
      super(message);
   }

   public ChangePasswordException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
