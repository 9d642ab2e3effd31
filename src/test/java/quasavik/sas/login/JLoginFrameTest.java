package quasavik.sas.login;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import quasavik.sas.SasUsersTestCase;

/**
 * P9: leere Felder und ein falscher SAS-Login zeigen ihre Meldung und speichern nichts.
 * (Der richtige Login beendet das Programm mit System.exit und wird von Hand geprüft.)
 * Braucht eine Anzeige (DISPLAY, z.B. Xvfb).
 */
public class JLoginFrameTest extends SasUsersTestCase
{
   private String home;
   private String name;
   private File neuesHome;

   protected void setUp() throws Exception
   {
      super.setUp();
      home = System.getProperty("user.home");
      name = System.getProperty("user.name");
      neuesHome = Files.createTempDirectory("home").toFile();
      System.setProperty("user.home", neuesHome.getPath());
      System.setProperty("user.name", "beispiel-a");
   }

   protected void tearDown() throws Exception
   {
      super.tearDown();
      System.setProperty("user.home", home);
      System.setProperty("user.name", name);
      new File(neuesHome, ".sasproperties").delete();
      neuesHome.delete();
   }

   public void testMeldungen() throws Exception
   {
      JLoginFrame frame = new JLoginFrame("Vergabe von Passwörtern");
      try
      {
         frame.showDialog();
         Bedienen.fenster(JLoginFrame.class);

         Bedienen.klicken(frame.getContentPane(), "Speichern");
         assertEquals("Der SAS-Benutzername und das SAS-Passwort müssen angegeben werden.\n", meldung());

         ((JPasswordField) Bedienen.finden(frame.getContentPane(), JPasswordField.class, null)).setText("falsch");
         Bedienen.klicken(frame.getContentPane(), "Speichern");
         assertEquals("Der SAS-Benutzername bzw. das SAS-Passwort sind nicht korrekt.\n", meldung());

         assertFalse(new File(neuesHome, ".sasproperties").exists());
      }
      finally
      {
         frame.dispose();
      }
   }

   /** der Text der Fehlermeldung; schließt sie */
   private static String meldung() throws Exception
   {
      JDialog dialog = (JDialog) Bedienen.fenster(JDialog.class);
      assertNotNull("keine Meldung", dialog);
      String text = (String) ((JOptionPane) Bedienen.finden(dialog.getContentPane(), JOptionPane.class, null)).getMessage();
      dialog.dispose();
      Bedienen.geschlossen(dialog);
      return text;
   }
}
