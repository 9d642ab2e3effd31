package quasavik.mail;

import quasavik.debug.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Inhalt der Mail: Betreff, Text und angehängte Dateien.
 */
public class MailInhalt {
  private String betreff;
  private String text;
  private List attachedFiles;

  /**
   * Erzeugt das MailInhalt-Object mit den Daten.
   * @param betreff String
   * @param text String
   * @param attachedFiles List Enthält String- oder File-Objecte
   * @throws MailException
   */
  public MailInhalt(String betreff, String text, List attachedFiles) //
    throws MailException {

    if (betreff != null) {
      this.betreff = betreff;
    } else {
      throw new NullPointerException("Ein leerer Betreff ist nicht zulässig.");
    }
    if (text != null) {
      this.text = text;
    } else {
      throw new NullPointerException("Ein leerer Text ist nicht zulässig.");
    }
    if (attachedFiles != null) {
      this.attachedFiles = attachedFiles;
    } else {
      throw new NullPointerException("Es muss ein gültiges List-Object übergeben werden.");
    }
    
    // Alle String- und File-Objekte werden überprüft, ob die Datei existiert.
    for (int indexFile = 0; indexFile < attachedFiles.size(); indexFile++) {
      Object obj = attachedFiles.get(indexFile);
      if (obj instanceof String) {
        // A relative path is resolved against the working directory, the same way the mail code
        // later reads it.
        File file = new File( (String)obj);
        Debug.println("Die Datei  \"" + file + "\".");
        if (!file.exists()) {
          Debug.println("Die Datei  \"" + file + "\"  existiert nicht.");
          throw new MailException("Die Datei  \"" + file + "\"  existiert nicht.");
        }
      } 
      else if (obj instanceof File) {
        File file = (File) obj;
        if (!file.exists()) {
          Debug.println("Die Datei  \"" + file + "\"  existiert nicht.");
          throw new MailException("Die Datei  \"" + file + "\"  existiert nicht.");
        }
      } 
      else {
        throw new IllegalArgumentException("");
      }
    }
  }
  
  /**
   * Erzeugt das MailInhalt-Object mit den Daten.
   * @param betreff String
   * @param text String
   * @throws MailException
   */
  public MailInhalt(String betreff, String text) throws MailException {
    // An empty list means no attachments; it still passes the checks above.
    this(betreff, text, new ArrayList());
  }

  /**
   * Betreff der Mail.
   * @return String
   */
  public String getBetreff() {
    return betreff;
  }

  /**
   * Text der Mail, jedoch ohne Anhänge.
   * @return String
   */
  public String getText() {
    return text;
  }

  /**
   * List enthält alle als String- oder Datei-File-Objecte.
   * @return List
   */
  public List getAttachedFiles() {
    return attachedFiles;
  }

}
