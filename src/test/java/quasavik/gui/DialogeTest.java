package quasavik.gui;

import quasavik.sas.Util;
import quasavik.sftp.SftpStandIn;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Die SFTP-Dialoge geben die Auswahl zurueck, Abbrechen gibt nichts zurueck.
 * Braucht eine Anzeige (DISPLAY, z.B. Xvfb).
 */
public class DialogeTest extends TestCase
{
  private SftpStandIn standIn = new SftpStandIn();

  protected void setUp() throws Exception
  {
    standIn.start();
  }

  protected void tearDown() throws Exception
  {
    standIn.stop();
  }

  /** Zeigt den modalen Dialog und fuehrt die Bedienung im Event-Thread aus, sobald er sichtbar ist */
  private static void bedienen(final JDialog dialog, final Runnable bedienung) throws Exception
  {
    // setVisible on a modal dialog blocks until it closes, so the action must come from another
    // thread started before it.
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          // Polls every 50 ms until the dialog is on screen.
          while ( !dialog.isShowing() )
            Thread.sleep( 50 );
          SwingUtilities.invokeAndWait( bedienung );
        }
        catch ( Exception e )
        {
          // If the action fails, disposing the dialog makes setVisible return so the test reaches
          // its assertions instead of hanging.
          dialog.dispose();
        }
      }
    };
    t.start();
    dialog.setVisible( true );
    // join lets the assertions run only after the action has finished.
    t.join();
  }

  /**
   * Returns the first component of the given class, depth first; when text is given, the match is
   * cast to AbstractButton and its label must equal text. A match inside a nested container is
   * searched twice, once to test and once to return it.
   */
  private static Component finden(Container c, Class art, String text)
  {
    for ( int i = 0; i < c.getComponentCount(); i++ )
    {
      Component k = c.getComponent( i );
      if ( art.isInstance( k ) && ( text == null || text.equals( ( (AbstractButton) k ).getText() ) ) )
        return k;
      if ( k instanceof Container && finden( (Container) k, art, text ) != null )
        return finden( (Container) k, art, text );
    }
    return null;
  }

  private static void klicken(JDialog dialog, String text)
  {
    ( (AbstractButton) finden( dialog.getContentPane(), AbstractButton.class, text ) ).doClick();
  }

  public void testDateiAuswahlVorauswahlOk() throws Exception
  {
    final DateiAuswahlDialog dialog = new DateiAuswahlDialog( (java.awt.Frame) null, "Test", Util.HOST, "beispiel-b",
        SftpStandIn.PASSWORT_B, null, SftpStandIn.HOME_B + "/test/forum.sas", "sas" );
    bedienen( dialog, new Runnable()
    {
      public void run()
      {
        klicken( dialog, "OK" );
      }
    } );
    assertTrue( dialog.isOK() );
    // The preselected path comes back unchanged when OK is pressed without another choice.
    assertEquals( SftpStandIn.HOME_B + "/test/forum.sas", dialog.getDatei() );
  }

  public void testVerzeichnisAuswahlAbbrechen() throws Exception
  {
    final VerzeichnisAuswahlDialog dialog = new VerzeichnisAuswahlDialog( (java.awt.Frame) null, "Test", Util.HOST,
        "beispiel-b", SftpStandIn.PASSWORT_B );
    bedienen( dialog, new Runnable()
    {
      public void run()
      {
        ( (FtpFileTree) finden( dialog.getContentPane(), FtpFileTree.class, null ) ).setSelectionRow( 1 );
        // Row 1 was selected just before, so cancelling must discard a choice already made.
        klicken( dialog, "Abbrechen" );
      }
    } );
    assertFalse( dialog.isOK() );
  }

  public void testNewSASLibrary() throws Exception
  {
    String userName = System.getProperty( "user.name" );
    // der Dialog ersetzt das Anwenderverzeichnis des angemeldeten Benutzers durch $HOME
    System.setProperty( "user.name", "beispiel-b" );
    try
    {
      final NewSASLibraryDialog dialog = new NewSASLibraryDialog( (java.awt.Frame) null, "Test", Util.HOST,
          "beispiel-b", SftpStandIn.PASSWORT_B );
      bedienen( dialog, new Runnable()
      {
        public void run()
        {
          ( (JTextField) finden( dialog.getContentPane(), JTextField.class, null ) ).setText( "9neu-Bib_lang" );
          try
          {
            ( (FtpFileTree) finden( dialog.getContentPane(), FtpFileTree.class, null ) ).setAuswahl( SftpStandIn.HOME_B + "/daten/" );
          }
          catch ( Exception e )
          {
            throw new RuntimeException( e );
          }
          klicken( dialog, "OK" );
        }
      } );
      assertTrue( dialog.isOK() );
      // 9neu-Bib_lang is cut to neuBib_l: the leading digit and the hyphen are dropped, and at
      // most 8 characters stay (see EingabeRegelnTest).
      assertEquals( "neuBib_l", dialog.getName() );
      // The trailing slash of the selection is dropped and the home path is written as $HOME.
      assertEquals( "$HOME/daten", dialog.getVerzeichnis() );
    }
    finally
    {
      // Restores the real user name for later tests, even when the dialog test fails.
      System.setProperty( "user.name", userName );
    }
  }
}
