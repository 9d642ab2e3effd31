package quasavik.mail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.lang.StringUtils;

/**
 * Mail aus einer Textvorlage: die Platzhalter der Vorlage (z.B. $KENNUNG$)
 * werden durch die gesetzten Werte ersetzt und der Text an den Empfänger
 * über die Voreinstellungen des MailController (Host mail.example) gesendet.
 */
public class MailTemplate {
  private String empfaenger;
  private String text;

  /**
   * Liest die Vorlage.
   * @param empfaenger String E-Mail-Adresse des Empfängers
   * @param templateFile String Pfad der Vorlage
   * @throws TemplateException wenn die Vorlage nicht gelesen werden kann
   */
  public MailTemplate(String empfaenger, String templateFile) //
      throws TemplateException {
    this.empfaenger = empfaenger;
    try {
      text = new String(Files.readAllBytes(new File(templateFile).toPath()), "UTF-8");
    }
    catch (IOException ex) {
      throw new TemplateException("Die Vorlage \"" + templateFile //
          + "\" kann nicht gelesen werden: " + ex);
    }
  }

  /**
   * Ersetzt jedes Vorkommen des Platzhalters durch den Wert.
   */
  public void setVariable(String platzhalter, String wert) {
    text = StringUtils.replace(text, platzhalter, wert);
  }

  /**
   * Sendet den Text mit dem Betreff an den Empfänger.
   */
  public void senden(String betreff) throws TemplateException {
    try {
      new MailController().send(new MailAdresse(empfaenger), //
          new MailInhalt(betreff, text));
    }
    catch (MailException ex) {
      throw new TemplateException(ex.getMessage());
    }
  }
}
