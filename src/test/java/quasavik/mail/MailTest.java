/*
 * Sends mail through MailController and MailTemplate to a GreenMail SMTP server that the test
 * starts with one login user, then reads what arrived. In a list, a refused recipient is reported
 * by its index while the others still get the mail. A wrong password or an attachment of the wrong
 * type raises MailException and delivers nothing. Templates replace every occurrence of each
 * variable. Missing attachments and invalid addresses are refused as soon as the content or the
 * address list is built.
 */
package quasavik.mail;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import junit.framework.TestCase;

/**
 * Versand über GreenMail auf 127.0.0.1:25, den der Test selbst startet.
 * MailTemplate sendet an den voreingestellten Host mail.example, den
 * stubs/data/hosts (-Djdk.net.hosts.file) auf 127.0.0.1 zeigen lässt.
 */
public class MailTest extends TestCase {
  private GreenMail greenMail;
  private File anhang;

  protected void setUp() throws Exception {
    // The controllers here are given no port, so the server listens on the standard SMTP port 25.
    greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
    greenMail.setUser("mailer@mail.example", "mailer", "geheim");
    greenMail.start();
    // The temporary file gets a varying name, so the assertions compare with anhang.getName().
    anhang = File.createTempFile("anhang", ".txt");
    write(anhang, "Inhalt des Anhangs");
  }

  protected void tearDown() {
    greenMail.stop();
    anhang.delete();
  }

  public void testSendListeEinEmpfaengerScheitert() throws Exception {
    MailController controller = new MailController("localhost", "Absender", "absender@mail.example");
    // The server refuses the second address (501), the other two get the mail.
    controller.send(new MailAdresseListe(new String[] {"a@mail.example",
        "\"kein>empfang\"@mail.example", "b@mail.example"}),
        new MailInhalt("Betreff", "Text der Mail", Arrays.asList(new Object[] {anhang})));
    assertFalse(controller.ok());
    // getErrorRows lists the list positions the server refused; only the quoted address at index 1
    // fails.
    assertEquals(Arrays.asList(new Integer[] {Integer.valueOf(1)}), controller.getErrorRows());
    MimeMessage[] mails = greenMail.getReceivedMessages();
    assertEquals(2, mails.length);
    assertEquals("a@mail.example", ((InternetAddress)mails[0].getAllRecipients()[0]).getAddress());
    assertEquals("b@mail.example", ((InternetAddress)mails[1].getAllRecipients()[0]).getAddress());
    for (int i = 0; i < mails.length; i++) {
      assertEquals("Betreff", mails[i].getSubject());
      // The text is body part 0 and the attachment body part 1, named after the file.
      Multipart teile = (Multipart)mails[i].getContent();
      assertEquals("Text der Mail", teile.getBodyPart(0).getContent());
      assertEquals(anhang.getName(), teile.getBodyPart(1).getFileName());
      assertEquals("Inhalt des Anhangs", teile.getBodyPart(1).getContent());
    }
  }

  public void testSendEinzelnMitAnmeldung() throws Exception {
    MailController controller = new MailController("localhost", "Absender", "mailer@mail.example");
    // With the wrong password the server answers 535, which must appear in the MailException
    // message, and nothing is delivered.
    controller.setAuthentication("mailer", "falsch");
    try {
      controller.send(new MailAdresse("c@mail.example"), new MailInhalt("Betreff", "Text"));
      fail("Anmeldung mit falschem Passwort");
    }
    catch (MailException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().indexOf("535") >= 0);
      assertEquals(0, greenMail.getReceivedMessages().length);
    }
    controller.setAuthentication("mailer", "geheim");
    // An attachment may also be given as a path String instead of a File.
    controller.send(new MailAdresse("c@mail.example"),
        new MailInhalt("Betreff", "Text", Arrays.asList(new Object[] {anhang.getPath()})));
    MimeMessage[] mails = greenMail.getReceivedMessages();
    assertEquals(1, mails.length);
    assertEquals(anhang.getName(), ((Multipart)mails[0].getContent()).getBodyPart(1).getFileName());
    // a failure other than the server's is reported too
    List anhaenge = new ArrayList();
    MailInhalt inhalt = new MailInhalt("Betreff", "Text", anhaenge);
    // The Integer is added after MailInhalt was built, so it gets past the constructor and fails
    // only at send, still leaving one delivered message.
    anhaenge.add(new Integer(1));
    try {
      controller.send(new MailAdresse("c@mail.example"), inhalt);
      fail("Anhang ist weder String noch File");
    }
    catch (MailException ex) {
      assertEquals(1, greenMail.getReceivedMessages().length);
    }
  }

  public void testMailTemplate() throws Exception {
    File vorlage = File.createTempFile("template", ".txt");
    try {
      // $ANREDE$ occurs twice, and both occurrences must be replaced.
      write(vorlage, "$ANREDE$,\nIhre Kennung $KENNUNG$ hat das Passwort $PASSWORT$.\n$ANREDE$");
      MailTemplate template = new MailTemplate("anwender@mail.example", vorlage.getPath());
      template.setVariable("$ANREDE$", "Lieber SAS-Anwender");
      template.setVariable("$KENNUNG$", "beispiel-b");
      template.setVariable("$PASSWORT$", "xxxxxxxx");
      template.senden("Ihr Passwort");
    }
    finally {
      vorlage.delete();
    }
    MimeMessage[] mails = greenMail.getReceivedMessages();
    assertEquals(1, mails.length);
    assertEquals("Ihr Passwort", mails[0].getSubject());
    // The mail comes back with CRLF line ends, so they are turned into \n before comparing.
    assertEquals("Lieber SAS-Anwender,\nIhre Kennung beispiel-b hat das Passwort xxxxxxxx.\n"
        + "Lieber SAS-Anwender",
        ((String)((Multipart)mails[0].getContent()).getBodyPart(0).getContent()).replaceAll("\r\n", "\n"));
    try {
      // finally has already deleted the template file, so building from the same path must throw
      // TemplateException.
      new MailTemplate("anwender@mail.example", vorlage.getPath());
      fail("Vorlage fehlt");
    }
    catch (TemplateException ex) {
    }
  }

  public void testFehlerhafteEingaben() {
    try {
      // The missing attachment path is refused when MailInhalt is built, before any send.
      new MailInhalt("Betreff", "Text", Arrays.asList(new Object[] {anhang, "fehlt/gibt-es-nicht.txt"}));
      fail("Anhang fehlt");
    }
    catch (MailException ex) {
    }
    try {
      new MailAdresseListe(new String[] {"a@mail.example", "b@mail.example", "kein..gueltige@mail.example"});
      fail("ungültige Adresse");
    }
    catch (MailException ex) {
      // getIndex gives the position of the invalid address, 2 here.
      assertEquals(2, ex.getIndex());
    }
  }

  /**
   * FileWriter writes in the platform charset; the texts written here are ASCII only.
   */
  private static void write(File file, String text) throws Exception {
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
  }
}
