package quasavik.mail;

/**
 * Fehler beim Lesen oder Versenden eines Mail-Templates.
 */
public class TemplateException extends Exception {

  public TemplateException(String message) {
    super(message);
  }
}
