package quasavik.mail;

/**
 * Fehler beim Erzeugen oder Versenden einer Mail. Bezieht sich der Fehler auf
 * einen Eintrag einer Liste, so nennt getIndex() dessen Position, sonst -1.
 */
public class MailException extends Exception {
  private int index = -1;

  public MailException(String message) {
    super(message);
  }

  public MailException(String message, int index) {
    super(message);
    this.index = index;
  }

  /**
   * Position des fehlerhaften Eintrags in der Liste oder -1.
   */
  public int getIndex() {
    return index;
  }
}
