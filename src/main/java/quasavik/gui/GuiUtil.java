package quasavik.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Hilfsmethoden fuer Fenster: Zentrieren, Fokus und Sanduhr
 */
public class GuiUtil
{
  private GuiUtil()
  {
  }

  /**
   * Zentriert ein Fenster (Dialog) ueber seinem Eltern-Fenster (Frame oder Dialog)
   */
  public static void centerOnParent(Window parent, Window window)
  {
    if ( parent == null || !parent.isShowing() )
    {
      centerOnScreen( window );
      return;
    }
    Point p = parent.getLocationOnScreen();
    Dimension ps = parent.getSize();
    Dimension ws = window.getSize();
    window.setLocation( Math.max( 0, p.x + ( ps.width - ws.width ) / 2 ),
                        Math.max( 0, p.y + ( ps.height - ws.height ) / 2 ) );
  }

  /**
   * Zentriert ein Fenster auf dem Bildschirm
   */
  public static void centerOnScreen(Window window)
  {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension ws = window.getSize();
    window.setLocation( Math.max( 0, ( screen.width - ws.width ) / 2 ),
                        Math.max( 0, ( screen.height - ws.height ) / 2 ) );
  }

  /**
   * Gibt der Komponente den Fokus, sobald das Fenster geoeffnet ist
   * (fuer Aufrufe, bevor das Fenster angezeigt wird)
   */
  public static void requestFocus(Window window, final JComponent component)
  {
    window.addWindowListener( new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        component.requestFocusInWindow();
        e.getWindow().removeWindowListener( this );
      }
    } );
  }

  /**
   * Gibt der Komponente den Fokus, nachdem die laufenden Ereignisse
   * abgearbeitet sind
   */
  public static void requestFocus(final JComponent component)
  {
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        component.requestFocusInWindow();
      }
    } );
  }

  /**
   * Zeigt im Fenster die Sanduhr oder wieder den normalen Mauszeiger
   */
  public static void setWaitCursorVisible(Window window, boolean visible)
  {
    window.setCursor( Cursor.getPredefinedCursor( visible ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR ) );
  }
}
