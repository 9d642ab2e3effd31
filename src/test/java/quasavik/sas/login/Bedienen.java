package quasavik.sas.login;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Bedient Fenster in GUI-Tests wie ein Benutzer (braucht eine Anzeige, z.B. Xvfb).
 */
public class Bedienen
{
   private static final long WARTEZEIT = 15000;

   /** das erste sichtbare Fenster der Klasse, das binnen WARTEZEIT erscheint, sonst null */
   public static Window fenster(Class art) throws InterruptedException
   {
      for (long ende = System.currentTimeMillis() + WARTEZEIT; System.currentTimeMillis() < ende; Thread.sleep(50))
      {
         Window[] fenster = Window.getWindows();
         for (int i = 0; i < fenster.length; i++)
            if (art.isInstance(fenster[i]) && fenster[i].isShowing())
               return fenster[i];
      }
      return null;
   }

   /** wartet binnen WARTEZEIT, bis das Fenster geschlossen ist; false, wenn es offen bleibt */
   public static boolean geschlossen(Window fenster) throws InterruptedException
   {
      for (long ende = System.currentTimeMillis() + WARTEZEIT; System.currentTimeMillis() < ende; Thread.sleep(50))
         if (!fenster.isShowing())
            return true;
      return false;
   }

   /** wartet binnen WARTEZEIT auf ein Label mit Text, der so beginnt, und gibt den ganzen Text zurück */
   public static String label(Container c, String anfang) throws InterruptedException
   {
      for (long ende = System.currentTimeMillis() + WARTEZEIT; System.currentTimeMillis() < ende; Thread.sleep(50))
      {
         JLabel label = (JLabel) finden(c, JLabel.class, anfang);
         if (label != null)
            return label.getText();
      }
      return null;
   }

   /** klickt den Knopf mit dem Text im Event-Thread, ohne auf einen modalen Dialog zu warten */
   public static void klicken(Container c, String text)
   {
      final AbstractButton knopf = (AbstractButton) finden(c, AbstractButton.class, text);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            knopf.doClick();
         }
      });
   }

   /** die erste Komponente der Klasse (mit Text, der so beginnt, wenn text nicht null ist) */
   public static Component finden(Container c, Class art, String text)
   {
      for (int i = 0; i < c.getComponentCount(); i++)
      {
         Component k = c.getComponent(i);
         if (art.isInstance(k) && (text == null || text(k).startsWith(text)))
            return k;
         if (k instanceof Container)
         {
            Component gefunden = finden((Container) k, art, text);
            if (gefunden != null)
               return gefunden;
         }
      }
      return null;
   }

   private static String text(Component k)
   {
      String text = k instanceof JLabel ? ((JLabel) k).getText() : ((AbstractButton) k).getText();
      return text == null ? "" : text;
   }
}
