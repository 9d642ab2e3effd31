package quasavik.sas;

/**
 * Fehler beim Verbinden mit dem SAS-Server: der Server ist nicht erreichbar
 * oder die Anmeldung ist fehlgeschlagen.
 */
public class EgConnectionException extends Exception
{
   public EgConnectionException(String message)
   {
      super(message);
   }
}
