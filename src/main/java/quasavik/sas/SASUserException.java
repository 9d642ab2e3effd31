package quasavik.sas;

/**
 * Fehler beim Lesen, Speichern oder Prüfen der SAS- und Genesis-Zugangsdaten
 * (~/.sasproperties) in SASUser und GenesisUser.
 */
public class SASUserException extends Exception
{
   public SASUserException(String message)
   {
      super(message);
   }
}
