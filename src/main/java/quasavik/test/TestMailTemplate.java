/*
 * setUp builds a MailTemplate for one address from a template file on a local drive and fills
 * three $…$ placeholders before each test. testSenden then calls senden with one text. main starts
 * the JUnit Swing runner for this class.
 */
package quasavik.test;

import quasavik.mail.MailTemplate;
import quasavik.mail.TemplateException;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

/**
 * Unit-Tests für die Klasse MailTemplate.
 *
 */

public class TestMailTemplate extends TestCase {
  private MailTemplate emp;

  public TestMailTemplate(String name) throws TemplateException {
    super(name);
  }

  public static void main(String[] args) {
    TestRunner.run(TestMailTemplate.class);
  }


  public void testSenden() throws TemplateException {
    emp.senden("Ihr Passwort für den SAS-Zugang");
  }


  protected void setUp() throws TemplateException {
    emp = new MailTemplate("anwender@mail.example",
                           "h:\\webAF\\sasutil2\\unittest\\res\\test\\template.txt");
    emp.setVariable("$ANREDE$", "Lieber SAS-Anwender");
    emp.setVariable("$KENNUNG$", "beispiel-b");
    emp.setVariable("$PASSWORT$", "xxxxxxxx");
  }
}
