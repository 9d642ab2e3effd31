package quasavik.tea;

/**
 * Fehler bei der Abfrage des TEA-Verzeichnisses.
 */
public class TEAException extends Exception {
  public TEAException(String message) {
    super(message);
  }
}
