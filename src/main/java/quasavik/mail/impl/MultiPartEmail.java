/*
 * Collects sender, recipients, subject, text and attachments in fields through setters, and only
 * send() reads them to build and transmit one MIME message. The setters may be called in any order
 * before send, and the same object can send again with its current state.
 */
package quasavik.mail.impl;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mail mit Text und angehängten Dateien, versendet über JavaMail per SMTP
 * (Port 25) an den mit setHostName gesetzten Server.
 */
public class MultiPartEmail {
  private String hostName;
  private boolean debug;
  private Authenticator authenticator;
  private InternetAddress from;
  /**
   * Holds InternetAddress objects; addTo appends one, setTo replaces the whole list.
   */
  private List to = new ArrayList();
  private String subject;
  private String msg;
  private List attachments = new ArrayList();

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setAuthenticator(Authenticator authenticator) {
    this.authenticator = authenticator;
  }

  public void setFrom(String email, String name) throws MessagingException {
    try {
      // The display name is encoded as UTF-8, so names with umlauts survive in the header.
      from = new InternetAddress(email, name, "UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
      // Rewrapped so callers only ever handle MessagingException.
      throw new MessagingException(ex.getMessage(), ex);
    }
  }

  /**
   * Ersetzt die Empfänger durch die InternetAddress-Objecte der Liste.
   */
  public void setTo(List adressen) {
    // Copies the given list, so later changes to the caller's list do not change the recipients.
    to = new ArrayList(adressen);
  }

  public void addTo(String email) throws MessagingException {
    to.add(new InternetAddress(email));
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void attach(EmailAttachment attachment) {
    attachments.add(attachment);
  }

  /**
   * Baut die Mail als MIME-Paket (Text und je Anhang ein Teil mit dem
   * Dateinamen) und sendet sie. Ein Fehler kommt mit der Ursache als
   * nächster Exception.
   */
  public void send() throws MessagingException {
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", hostName);
    // Only when an authenticator is set does the session ask the server for SMTP authentication;
    // otherwise it sends without logging in.
    if (authenticator != null) {
      props.setProperty("mail.smtp.auth", "true");
    }
    Session session = Session.getInstance(props, authenticator);
    session.setDebug(debug);

    MimeMessage message = new MimeMessage(session);
    message.setFrom(from);
    // The presized Address array gives setRecipients the array type it needs.
    message.setRecipients(Message.RecipientType.TO, //
        (Address[])to.toArray(new Address[to.size()]));
    message.setSubject(subject, "UTF-8");
    message.setSentDate(new Date());
    MimeMultipart multipart = new MimeMultipart();
    MimeBodyPart textPart = new MimeBodyPart();
    // The text is always the first body part, before any attachment, even when there are no
    // attachments.
    textPart.setText(msg, "UTF-8");
    multipart.addBodyPart(textPart);
    for (int i = 0; i < attachments.size(); i++) {
      MimeBodyPart filePart = new MimeBodyPart();
      try {
        // attachFile takes the file name from the path for the part; a missing or unreadable file
        // aborts the whole send before anything is transmitted.
        filePart.attachFile(new File(((EmailAttachment)attachments.get(i)).getPath()));
      }
      catch (IOException ex) {
        throw new MessagingException(ex.toString(), ex);
      }
      multipart.addBodyPart(filePart);
    }
    message.setContent(multipart);
    try {
      Transport.send(message);
    }
    catch (MessagingException ex) {
      // the caller reads the cause as next exception
      throw new MessagingException(ex.getMessage(), ex);
    }
  }
}
