package quasavik.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Eine E-Mail-Adresse; sie wird beim Erzeugen geprüft.
 */
public class MailAdresse {
  private String adresse;

  /**
   * Erzeugt das MailAdresse-Object.
   * @param adresse String z.B. anwender@mail.example
   * @throws MailException wenn die Adresse ungültig ist
   */
  public MailAdresse(String adresse) throws MailException {
    try {
      new InternetAddress(adresse, true);
    }
    catch (AddressException ex) {
      throw new MailException("Die E-Mail-Adresse \"" + adresse //
          + "\" ist ungültig: " + ex.getMessage());
    }
    this.adresse = adresse;
  }

  public String toString() {
    return adresse;
  }
}
