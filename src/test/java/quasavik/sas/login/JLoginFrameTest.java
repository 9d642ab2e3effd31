/*
 * Drives the JLoginFrame window. Saving with empty fields, and then with a wrong password, must
 * each show a message dialog and leave no .sasproperties in the temporary HOME. A second test runs
 * JLoginFrame's main in a separate JVM with .sasproperties replaced by a directory. It expects
 * exit code 1 and the message in the output.
 */
package quasavik.sas.login;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import quasavik.sas.BeispielATestCase;

/**
 * Leere Felder und ein falscher SAS-Login zeigen ihre Meldung und speichern nichts.
 * (Der richtige Login beendet das Programm mit System.exit und wird von Hand geprüft.)
 * Braucht eine Anzeige (DISPLAY, z.B. Xvfb).
 */
public class JLoginFrameTest extends BeispielATestCase
{
   public void testMeldungen() throws Exception
   {
      JLoginFrame frame = new JLoginFrame("Vergabe von Passwörtern");
      try
      {
         frame.showDialog();
         // Waits until the frame is showing before anything is clicked.
         Bedienen.fenster(JLoginFrame.class);

         Bedienen.klicken(frame.getContentPane(), "Speichern");
         assertEquals("Der SAS-Benutzername und das SAS-Passwort müssen angegeben werden.\n", meldung());

         ((JPasswordField) Bedienen.finden(frame.getContentPane(), JPasswordField.class, null)).setText("falsch");
         Bedienen.klicken(frame.getContentPane(), "Speichern");
         assertEquals("Der SAS-Benutzername bzw. das SAS-Passwort sind nicht korrekt.\n", meldung());

         // Neither failed attempt may create the credentials file.
         assertFalse(new File(neuesHome, ".sasproperties").exists());
      }
      finally
      {
         frame.dispose();
      }
   }

   /** ist ~/.sasproperties nicht lesbar, endet das Programm mit der Meldung */
   public void testGespeicherteDatenUnlesbar() throws Exception
   {
      // A directory in place of .sasproperties cannot be read as the file.
      new File(neuesHome, ".sasproperties").mkdir();
      File ausgabe = new File(neuesHome, "ausgabe.txt");
      // A child JVM with the same class path runs main, so its System.exit cannot end the test
      // JVM. HOME and user name are passed as system properties.
      Process programm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + neuesHome,
         "-Duser.name=beispiel-a", "-cp", System.getProperty("java.class.path"), JLoginFrame.class.getName())
         .redirectErrorStream(true).redirectOutput(ausgabe).start();
      try
      {
         // waitFor returns false if the program is still running after 60 seconds, and destroy in
         // finally then ends it.
         assertTrue("Programm endet nicht", programm.waitFor(60, TimeUnit.SECONDS));
         String text = new String(Files.readAllBytes(ausgabe.toPath()));
         assertEquals(text, 1, programm.exitValue());
         assertTrue(text, text.indexOf("nicht eingelesen") >= 0);
      }
      finally
      {
         programm.destroy();
         ausgabe.delete();
      }
   }

   /** der Text der Fehlermeldung; schließt sie */
   private static String meldung() throws Exception
   {
      JDialog dialog = (JDialog) Bedienen.fenster(JDialog.class);
      assertNotNull("keine Meldung", dialog);
      // The message is cast to String, so a plain text message is expected.
      String text = (String) ((JOptionPane) Bedienen.finden(dialog.getContentPane(), JOptionPane.class, null)).getMessage();
      dialog.dispose();
      // Waits until the dialog has closed, so the next call cannot find this same dialog again.
      Bedienen.geschlossen(dialog);
      return text;
   }
}
