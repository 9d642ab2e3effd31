package quasavik.tea;

/**
 * Die Benutzerkennung ist im TEA-Verzeichnis nicht (mit UID) eingetragen.
 */
public class TEANotFoundException extends Exception {
  public TEANotFoundException(String message) {
    super(message);
  }
}
