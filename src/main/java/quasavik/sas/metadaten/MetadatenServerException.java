package quasavik.sas.metadaten;

/**
 * Fehler des MetadatenServer. Der Fehlercode sagt, wo er auftrat:<br>
 * 1 = keine Verbindung zum Metadaten-Server (auch falsche Kennung oder falsches Passwort),<br>
 * 2 = Fehler bei einer Abfrage oder Änderung der Metadaten.
 */
public class MetadatenServerException extends Exception
{
   private int errorCode;

   public MetadatenServerException(int errorCode, String message)
   {
      super(message);
      this.errorCode = errorCode;
   }

   public MetadatenServerException(int errorCode, String message, Throwable cause)
   {
      super(message, cause);
      this.errorCode = errorCode;
   }

   public int getErrorCode()
   {
      return errorCode;
   }
}
