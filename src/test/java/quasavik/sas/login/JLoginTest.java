/*
 * Drives the login dialog from a second thread while the test thread sits in showDialog, then
 * checks what the dialog returned and what the helper thread recorded. Each test builds its own
 * dialog, starts the helper thread before calling showDialog and joins it afterwards, so the
 * results the thread stored in one-element arrays are visible to the assertions. The helper
 * disposes any dialog that is still displayable, so showDialog can return even when a step is
 * interrupted.
 */
package quasavik.sas.login;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import quasavik.sas.SasUsersTestCase;

/**
 * Der Login-Dialog prüft die Eingabe am SAS-Server (Stand-in, Host aus Util).
 * Braucht eine Anzeige (DISPLAY, z.B. Xvfb).
 */
public class JLoginTest extends SasUsersTestCase
{
   /** falsches Passwort zeigt den Fehlertext, das richtige schließt den Dialog */
   public void testAnmelden() throws Exception
   {
      final JLogin dialog = new JLogin(null, "SAS-Server Login", true);
      dialog.setUserName("beispiel-a");
      dialog.setPassword("falsch");
      // One-element arrays let the anonymous thread, which can only capture final locals, hand its
      // results back; join below makes its writes visible to the assertions.
      final String[] fehler = new String[1];
      final boolean[] zu = new boolean[1];
      Thread bediener = new Thread()
      {
         public void run()
         {
            try
            {
               Bedienen.fenster(JLogin.class);
               Bedienen.klicken(dialog.getContentPane(), "OK");
               // The label is read after the wrong password so that the assertion can check the
               // error text.
               fehler[0] = Bedienen.label(dialog.getContentPane(), "Benutzerkennung");
               // The second attempt reuses the same dialog with the correct password; it must
               // close the dialog and make showDialog return LOGIN_OPTION.
               dialog.setPassword("beispiel-a-pw");
               Bedienen.klicken(dialog.getContentPane(), "OK");
               zu[0] = Bedienen.geschlossen(dialog);
            }
            catch (InterruptedException ex)
            {
            }
            // Without this dispose, a step that was interrupted or left the dialog open would keep
            // the test thread in showDialog and the test would hang.
            if (dialog.isDisplayable())
               dialog.dispose();
         }
      };
      // Started before showDialog because the test thread does not get past showDialog until the
      // dialog closes.
      bediener.start();
      int wert = dialog.showDialog();
      bediener.join();

      assertEquals("Benutzerkennung oder Passwort sind nicht korrekt.", fehler[0]);
      assertTrue("Dialog bleibt beim richtigen Passwort offen", zu[0]);
      assertEquals(JLogin.LOGIN_OPTION, wert);
   }

   public void testAbbrechen() throws Exception
   {
      final JLogin dialog = new JLogin(null, "SAS-Server Login", true);
      final boolean[] zu = new boolean[1];
      Thread bediener = new Thread()
      {
         public void run()
         {
            try
            {
               Bedienen.fenster(JLogin.class);
               Bedienen.klicken(dialog.getContentPane(), "Abbrechen");
               zu[0] = Bedienen.geschlossen(dialog);
            }
            catch (InterruptedException ex)
            {
            }
            if (dialog.isDisplayable())
               dialog.dispose();
         }
      };
      bediener.start();
      assertEquals(JLogin.CANCEL_OPTION, dialog.showDialog());
      bediener.join();
      assertTrue("Abbrechen schließt den Dialog nicht", zu[0]);
   }

   /** nach falschem Passwort über das Fenster geschlossen: keine Anmeldung */
   public void testSchliessenNachFehler() throws Exception
   {
      final JLogin dialog = new JLogin(null, "SAS-Server Login", true);
      dialog.setUserName("beispiel-a");
      dialog.setPassword("falsch");
      Thread bediener = new Thread()
      {
         public void run()
         {
            try
            {
               Bedienen.fenster(JLogin.class);
               Bedienen.klicken(dialog.getContentPane(), "OK");
               Bedienen.label(dialog.getContentPane(), "Benutzerkennung");
               // The closing event is dispatched on the event dispatch thread, like a click on the
               // window's close button; after a failed login this must still yield CANCEL_OPTION.
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                  }
               });
               Bedienen.geschlossen(dialog);
            }
            catch (InterruptedException ex)
            {
            }
            if (dialog.isDisplayable())
               dialog.dispose();
         }
      };
      bediener.start();
      assertEquals(JLogin.CANCEL_OPTION, dialog.showDialog());
      bediener.join();
   }
}
