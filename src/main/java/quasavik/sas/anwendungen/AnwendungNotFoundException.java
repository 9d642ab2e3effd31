/*
 * Signals that no application entry exists for a main class; both constructors produce the same
 * message naming that class.
 */
package quasavik.sas.anwendungen;

/**
 * Zu einer Main-Class ist keine Anwendung eingetragen.
 */
public class AnwendungNotFoundException extends Exception
{
    public AnwendungNotFoundException(Class mainClass)
    {
        this(mainClass.getName());
    }

    public AnwendungNotFoundException(String mainClass)
    {
        super("Zur Main-Class  " + mainClass + "  kann kein Anwendungs-Objekt gefunden werden");
    }
}
