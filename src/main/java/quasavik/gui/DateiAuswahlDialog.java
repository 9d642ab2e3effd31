/*
 * Shows a modal dialog in which the user picks one file from an FtpFileTree built from an SFTP
 * server's listing. Each constructor stores the connection data, builds the tree, lays out the
 * label, the scrolling tree and the buttons, and registers the listeners. It then packs the
 * dialog, centres it on its owner and tries to preselect a given path. A change of tree selection
 * copies a valid file path into datei and enables OK. OK sets the ok flag and disposes the dialog,
 * after which callers read isOK and getDatei.
 */
package quasavik.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog mit dem der Pfad einer Datei auf dem SFTP-Server
 * ausgewaehlt werden kann.
 * <p/>
 * Daten: hostadr
 * kennung
 * passwort
 * startordner
 * ausgewaehlt
 */

public class DateiAuswahlDialog extends javax.swing.JDialog
{
  private JPanel panelDialog;
  private JLabel labelAllgemein;
  private JButton buttonEnde;
  private JButton buttonOK;

  private FtpFileTree fileTree;
  private JScrollPane scrollFileTree;

  /**
   * Holds the chosen path. The constructors turn null into "", and the tree listener only stores
   * non-null values, so this is never null and getDatei can call equals on it.
   */
  private String datei;
  private String host;
  private String userName;
  private String password;
  private String startOrdner;
  private String extension;

  /**
   * Only the OK button sets this; cancelling or closing the window leaves it false.
   */
  private boolean ok;

  public DateiAuswahlDialog(Frame frm, String title, String host, String userName, String password)
  {
    this( frm, title, host, userName, password, null, null, null );
  }

  public DateiAuswahlDialog(Frame frm, String title, String host, String userName, String password, String startOrdner)
  {
    this( frm, title, host, userName, password, startOrdner, null, null );
  }

  public DateiAuswahlDialog(Frame frm, String title, String host, String userName, String password, String startOrdner, String ausgewaehlteDatei)
  {
    this( frm, title, host, userName, password, startOrdner, ausgewaehlteDatei, null );
  }

  /**
   * Returns with the tree built and any preselection applied. Because the dialog is modal, a
   * caller's setVisible(true) blocks until OK or Abbrechen disposes it.
   */
  public DateiAuswahlDialog(Frame frm, String title, String host, String userName, String password, String startOrdner,
                            String ausgewaehlteDatei, String extension)
  {
    super( frm, title, true );

    this.host = host;
    this.userName = userName;
    this.password = password;
    this.startOrdner = startOrdner;
    if ( ausgewaehlteDatei != null )
      this.datei = ausgewaehlteDatei;
    else
      this.datei = "";
    // This must be set before initComponents, which picks the initTree overload by whether it is
    // null.
    this.extension = extension;

    // Order matters here. initLayout and initListener use the components created first, and the
    // selection listener must be registered before the preselection below so that a valid
    // preselected file enables OK.
    initComponents();
    initLayout();
    initListener();

    pack();
    GuiUtil.centerOnParent( frm, this );

    // Preselecting expands each branch of the path, reading it from the server. An unknown path
    // throws; the dialog then opens with datei empty instead of failing.
    if ( datei != null && !"".equals( datei ) )
    {
      try
      {
        fileTree.setAuswahl( datei );
      }
      catch ( Exception ex )
      {
        // Wenn die Auswahl nicht stimmt, soll kein Fehler ueber die Instanziierung
        // zurueckkommen, sondern der User die Auswahl treffen

        datei = "";
      }
    }
  }

  public DateiAuswahlDialog(Dialog dialog, String title, String host, String userName, String password)
  {
    this( dialog, title, host, userName, password, null, null, null );
  }

  public DateiAuswahlDialog(Dialog dialog, String title, String host, String userName, String password, String startOrdner)
  {
    this( dialog, title, host, userName, password, startOrdner, null, null );
  }

  public DateiAuswahlDialog(Dialog dialog, String title, String host, String userName, String password, String startOrdner, String ausgewaehlteDatei)
  {
    this( dialog, title, host, userName, password, startOrdner, ausgewaehlteDatei, null );
  }

  public DateiAuswahlDialog(Dialog dialog, String title, String host, String userName, String password,
                            String startOrdner, String ausgewaehlteDatei, String extension)
  {
    // Same steps as the Frame-based constructor, with the given dialog as owner and centring
    // parent.
    super( dialog, title, true );

    this.host = host;
    this.userName = userName;
    this.password = password;
    this.startOrdner = startOrdner;
    if ( ausgewaehlteDatei != null )
      this.datei = ausgewaehlteDatei;
    else
      this.datei = "";
    this.extension = extension;

    initComponents();
    initLayout();
    initListener();

    pack();
    GuiUtil.centerOnParent( dialog, this );

    if ( datei != null && !"".equals( datei ) )
    {
      try
      {
        fileTree.setAuswahl( datei );
      }
      catch ( Exception ex )
      {
        // Wenn die Auswahl nicht stimmt, soll kein Fehler ueber die Instanziierung
        // zurueckkommen, sondern der User die Auswahl treffen

        datei = "";
      }
    }
  }

  /**
   * @return true, wenn der Benutzer den Dialog per OK beendet hat
   */
  public boolean isOK()
  {
    return ok;
  }

  /**
   * @return Den Dateipfad auf dem SFTP-Server, der ausgewaehlt wurde, sonst null
   */
  public String getDatei()
  {
    // Returns null for the empty string. datei can still hold a path after Abbrechen, so callers
    // should check isOK first.
    if ( !datei.equals( "" ) )
      return datei;
    else
      return null;
  }

  // --- Oberflaechenlayout --------------------------------------------------

  private void initComponents()
  {
    // The surrounding spaces widen the label, and pack uses that width to size the dialog.
    labelAllgemein = new JLabel( "                Auswahl einer Datei                " );
    labelAllgemein.setFont( new Font( "Dialog", Font.PLAIN, 18 ) );

    buttonEnde = new JButton( "Abbrechen" );
    buttonEnde.setActionCommand( "ende" );

    buttonOK = new JButton( "OK" );
    buttonOK.setActionCommand( "OK" );
    // Zu Beginn ist "OK" nicht moeglich, erst, wenn eine Datei ausgewaehlt wurde
    buttonOK.setEnabled( false );

    // Dateibaum vorbereiten
    fileTree = new FtpFileTree();
    // With the directories-only flag false, getAuswahl accepts only leaf nodes, which are files;
    // directories can be expanded but not confirmed.
    if ( extension != null )
      fileTree.initTree( host, userName, password, startOrdner, false, extension );
    else
      fileTree.initTree( host, userName, password, startOrdner, false );
    // getAuswahl reads a single selection path, so multiple selection is turned off.
    fileTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
  }

  private void initLayout()
  {
    panelDialog = new JPanel();
    panelDialog.setLayout( new GridBagLayout() );

    GridBagConstraints gbc = new GridBagConstraints();

    // Ueberschrift
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets( 10, 6, 8, 10 );
    // The title spans four columns in row 0. The tree fills rows 1 to 4 and takes all extra space
    // through its weights, and the buttons sit at the east edge of column 3, row 5.
    addElement( labelAllgemein, gbc, 0, 0, 4, 1 );

    // Baum
    gbc.weightx = 20.0;
    gbc.weighty = 20.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets( 10, 6, 6, 5 );
    // Es wird einfach eine JScrollPane drangehaengt, damit auch große Pfadlisten dargestellt werden können
    scrollFileTree = new JScrollPane( fileTree );
    addElement( scrollFileTree, gbc, 0, 1, 4, 4 );


    JPanel panelButtons = new JPanel();
    panelButtons.setLayout( new GridLayout( 1, 2 ) );
    panelButtons.add( buttonOK );
    panelButtons.add( buttonEnde );
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets( 5, 0, 6, 5 );
    addElement( panelButtons, gbc, 3, 5, 1, 1 );

    getContentPane().add( panelDialog, BorderLayout.CENTER );
  }

  /**
   * One constraints object can be reused across calls because GridBagLayout stores a copy of the
   * constraints when a component is added.
   */
  private void addElement(Component c, GridBagConstraints gbc, int x, int y, int w, int h)
  {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    panelDialog.add( c, gbc );
  }

  private void initListener()
  {
    buttonEnde.addActionListener( new ActionButtons() );
    buttonOK.addActionListener( new ActionButtons() );
    fileTree.addTreeSelectionListener( new TreeSelectionListener()
    {
      /**
       * Die Auswahl im Verzeichnisbaum ist geändert worden
       */
      public void valueChanged(TreeSelectionEvent event)
      {
        // This is null when nothing is selected or a directory is selected. In that case datei
        // keeps the last valid file and only the OK button is disabled.
        String erg = fileTree.getAuswahl();

        if ( erg != null )
        {
          // Es wurde eine Datei angeklickt, "OK" ist moeglich
          datei = erg;
          buttonOK.setEnabled( true );
        }
        else
          // Keine gueltige Auswahl, "OK" ist nicht moeglich
          buttonOK.setEnabled( false );
      }
    } );
  }

  // --- Innere Klassen ------------------------------------------------------

  /**
   * Reagiert auf die Buttons "Ende" und "OK"
   */

  class ActionButtons implements java.awt.event.ActionListener
  {
    /**
     * click on keys Ende or OK
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      String cmd = event.getActionCommand();
      // These strings must match the action commands set in initComponents.
      if ( cmd.equals( "ende" ) )
      {
        dispose();
      }
      if ( cmd.equals( "OK" ) )
      {
        ok = true;

        dispose();
      }
    }
  }
}
