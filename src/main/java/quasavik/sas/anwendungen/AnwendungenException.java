package quasavik.sas.anwendungen;

/**
 * Fehler beim Einlesen der Anwendungsliste.
 */
public class AnwendungenException extends Exception
{
    public AnwendungenException(String message)
    {
        super(message);
    }
}
