/*
 * Sends the mail content of a MailInhalt through a MultiPartEmail, configured with host, sender,
 * the optional authenticator, subject, text and attachments. send(MailAdresseListe, ...) sends one
 * separate message per recipient, keeps going after a failing recipient and records the failures
 * in ok and errorRows. Callers read those afterwards through ok() and getErrorRows().
 * send(MailAdresse, ...) sends a single message and reports any failure by throwing MailException.
 * setDebug and setAuthentication only take effect for sends that start after they are called.
 */
package quasavik.mail;

import quasavik.debug.Debug;
import quasavik.mail.impl.DefaultAuthenticator;
import quasavik.mail.impl.EmailAttachment;
import quasavik.mail.impl.MultiPartEmail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailController {
  private static final String NEWLINE = System.getProperty("line.separator");
  private static final boolean DEBUG = false;

  private String host = "mail.example";
  private String absenderName = "Mail-Absender";
  private String absenderEMail = "absender@mail.example";
  private boolean ok = true;
  private boolean isDebug = false;
  /**
   * Replaced by a new list at the start of each send, so a list returned earlier by getErrorRows()
   * keeps the results of that earlier run.
   */
  private List errorRows = new ArrayList();
  /**
   * Stays null until setAuthentication is called; while null, the email is sent without an
   * authenticator.
   */
  private Authenticator authenticator;

  public MailController() {
    this(null, null, null);
  }

  public MailController(String absenderName, String absenderEMail) {
    this(null, absenderName, absenderEMail);
  }

  /**
   * Erzeugt ein neues MailController-Object; null-Werte behalten die
   * Voreinstellungen.
   */
  public MailController(String host, String absenderName, //
      String absenderEMail) {
    // Each argument is checked on its own, e.g. MailController(null, "X", null) keeps the default
    // host and sender address but uses "X" as the sender name.
    if (host != null) {
      this.host = host;
    }
    if (absenderName != null) {
      this.absenderName = absenderName;
    }
    if (absenderEMail != null) {
      this.absenderEMail = absenderEMail;
    }
  }

  public void setDebug(boolean debug) {
    isDebug = debug;
  }

  public void setAuthentication(String userName, String password) {
    // Every later send uses these credentials; a further call replaces them.
    authenticator = new DefaultAuthenticator(userName, password);
  }

  public void send(MailAdresseListe mailAdressenListe, //
      MailInhalt mailInhalt) throws MailException {
    ok = true;
    errorRows = new ArrayList();
    // Stays -1 if setup fails before the recipient loop, so a MailException from the outer catch
    // carries -1 in that case.
    int row = -1;
    
    try {
      MultiPartEmail email = new MultiPartEmail();
      email.setDebug(isDebug);
      if (authenticator != null) {
        email.setAuthenticator(authenticator);
      }
      email.setHostName(host);
      email.setFrom(absenderEMail, absenderName);
      email.setSubject(mailInhalt.getBetreff());
      email.setMsg(mailInhalt.getText());
      List attachedFiles = mailInhalt.getAttachedFiles();
      // Attachments are added once, before the loop, so every recipient's message carries the same
      // files.
      for (int i = 0; i < attachedFiles.size(); i++) {
        EmailAttachment attachment = new EmailAttachment();
        Object attachedObj = attachedFiles.get(i);
        if (attachedObj instanceof String) {
          attachment.setPath((String)attachedObj);
        }
        else if (attachedObj instanceof File) {
          attachment.setPath(((File)attachedObj).getAbsolutePath());
        }
        else {
          // Not a MessagingException, so it passes the outer catch and reaches the caller
          // unchanged.
          throw new IllegalArgumentException("Die angehÃ¤ngte Datei " //
              + attachedObj + " ist weder ein String- noch ein File-Objekt.");
        }
        email.attach(attachment);
      }
      
      // A one-element list whose only slot is overwritten per recipient, so setTo replaces the
      // previous recipient and each message goes to exactly one address.
      List adresse = new ArrayList(1);
      adresse.add(null);

      for (Iterator iter = mailAdressenListe.iterator(); iter.hasNext();) {
        try {
          row++;
          MailAdresse mailAdresse = (MailAdresse)iter.next();
          // The address string serves both as the address and as the personal name shown to the
          // recipient.
          adresse.set(0, new InternetAddress(mailAdresse.toString(), //
              mailAdresse.toString()));
          email.setTo(adresse);
          email.send();
        }
        catch (MessagingException mex) {
          ok = false;
          System.out.println(mex.getMessage());
          errorRows.add(new Integer(row));
        }
        catch (UnsupportedEncodingException mex) {
          ok = false;
          errorRows.add(new Integer(row));
        }
      }
    }
    catch (MessagingException ex) {
      // Reached only by MessagingExceptions raised during setup before the loop, since those
      // inside the loop are caught per recipient.
      throw new MailException(ex.getMessage(), row);
    }
  }
  
  /**
   * Sendet eine EMail.
   */
  public void send(MailAdresse mailAdresse, MailInhalt mailInhalt) //
      throws MailException {
    // This variant never sets ok to false, so after it ok() is true and getErrorRows() is empty;
    // failures arrive as MailException instead.
    ok = true;
    errorRows = new ArrayList();
    try {
      MultiPartEmail email = new MultiPartEmail();
      email.setDebug(isDebug);
      if (authenticator != null) {
        email.setAuthenticator(authenticator);
      }
      email.setHostName(host);
      email.addTo(mailAdresse.toString());
      email.setFrom(absenderEMail, absenderName);
      email.setSubject(mailInhalt.getBetreff());
      email.setMsg(mailInhalt.getText());
      List attachedFiles = mailInhalt.getAttachedFiles();
      for (int i = 0; i < attachedFiles.size(); i++) {
        EmailAttachment attachment = new EmailAttachment();
        Object attachedObj = attachedFiles.get(i);
        if (attachedObj instanceof String) {
          attachment.setPath((String)attachedObj);
        }
        else if (attachedObj instanceof File) {
          attachment.setPath(((File)attachedObj).getAbsolutePath());
        }
        else {
          throw new IllegalArgumentException("Die angehÃ¤ngte Datei " //
              + attachedObj + " ist weder ein String- noch ein File-Objekt.");
        }
        email.attach(attachment);
      }
      email.send();
    }
    catch (MessagingException mex) {
      mex.printStackTrace();
      Exception ex = null;
      String message = "";
      // The message of the MailException comes only from the chained exception, not from the
      // MessagingException itself.
      if ( (ex = mex.getNextException()) != null) {
        ex.printStackTrace();
        message += ex.getMessage() + NEWLINE;
      }
      throw new MailException(message);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new MailException(ex.getMessage());
    }
  }
  
  /**
   * Bei einer Mehrfach-Email-Versendung wird hier zurückgemeldet, ob zumindest
   * einmal an einen falschen Empfeger gesendet wurde.
   */
  public boolean ok() {
    // Reflects only the most recent send call.
    return ok;
  }

  /**
   * Wurde bei einer Mehrfach-Email-Versendung an falsche Empfeger gesendet,
   * dann notiert diese Methode die entsprechenden Indexe in der Empfeger-Liste.
   */
  public List getErrorRows() {
    // Returns the live list of Integer indexes into the recipient list, in the order the failures
    // happened.
    return errorRows;
  }
  
  /**
   * Erzeuge die zu versendene EMail als MIME-Paket.
   */
  private MimeMessage xxxcreateMessage(Session session, MailInhalt mailInhalt) //
      throws MessagingException, MailException, UnsupportedEncodingException {
    // Builds the MIME message by hand from a Session: the text becomes the first body part and
    // each attachment is added as one more part.
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom(new InternetAddress(absenderEMail, absenderName));
    msg.setSubject(mailInhalt.getBetreff());
    Multipart mp = new MimeMultipart();
    // ... add Message body parts ...
    MimeBodyPart mbp1 = new MimeBodyPart();
    mbp1.setHeader("Content-Transfer Encoding", "UUENCODE");
    mbp1.setText(mailInhalt.getText());
    mp.addBodyPart(mbp1);
    // ... add Attachments as additional body parts ...
    List attachedFiles = mailInhalt.getAttachedFiles();
    // A null attachment list just yields a message with only the text part.
    if (attachedFiles != null) {
      for (int iFile = 0; iFile < attachedFiles.size(); iFile++) {
        MimeBodyPart mbp2 = new MimeBodyPart();
        mbp2.setHeader("Content-Transfer Encoding", "UUENCODE");
        Object file = attachedFiles.get(iFile);
        Debug.println("file=" + file);
        String filePath;
        if (file instanceof String) {
          filePath = (String)file;
        }
        else if (file instanceof File) {
          filePath = ((File)file).getPath();
        }
        else {
          throw new MailException( //
              "Die Liste der  attachedFiles " //
              + " darf nur String-Objecte und File-Object enthalten.");
        }
        Debug.println("filePath=" + filePath);
        FileDataSource fds = new FileDataSource(filePath);
        mbp2.setDataHandler(new DataHandler(fds));
        // The attachment's file name is taken from the data source, so the receiver sees the name
        // without its directory.
        mbp2.setFileName(fds.getName());
        mp.addBodyPart(mbp2);
      }
    }
    // Add Multipart to Message.
    msg.setContent(mp);
    return msg;
  }
}
