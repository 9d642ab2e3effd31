package quasavik.gui;

import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpStatusException;
import com.sshtools.ssh.SshException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ermöglicht die Auswahl von Verzeichnissen oder Dateien auf dem SFTP-Server im
 * Dialog <code>DateiAuswahlDialog</code>. Baut den Verzeichnisbaum ab dem
 * Startverzeichnis auf dem SFTP-Server auf, das bei <code>initTree</code> uebergeben
 * wurde, und laesst nur Knoten der gewuenschten Art auswaehlen
 */
public class FtpFileTree extends JTree
{
  String host;
  String kennung;
  String passwort;
  String home;
  TreePath zPath;
  boolean nurVerz;
  String dateiTyp;

  private static final Log LOG = LogFactory.getLog( FtpFileTree.class.getName() );

  /**
   * Zuerst muessen die Knoten des Pfades gelesen werden, auf den
   * "scrollPathToVisible" angewandt wird
   *
   * @param zeigenPfad Der Pfad, auf den "zoomen" soll (darf nicht leer sein!)'
   * @throws Exception Der uebergebene Pfad existiert nicht
   */
  public void setAuswahl(String zeigenPfad) throws Exception
  {
    // Die Elemente des Pfades (TreeDaten) werden ueber ihre Namen den Knoten
    // des Baums zugeordnet, dabei werden die Zweige eingelesen
    TreePath pfad = stringToPath( zeigenPfad );
    DefaultMutableTreeNode knoten = (DefaultMutableTreeNode) getModel().getRoot();
    if ( !pfad.getPathComponent( 0 ).toString().equals( knoten.toString() ) )
      throw new Exception( "Pfad nicht im Baum: " + zeigenPfad );
    zPath = new TreePath( knoten );
    for ( int i = 1; i < pfad.getPathCount(); i++ )
    {
      expandPath( zPath );
      DefaultMutableTreeNode kind = null;
      for ( int k = 0; k < knoten.getChildCount() && kind == null; k++ )
        if ( knoten.getChildAt( k ).toString().equals( pfad.getPathComponent( i ).toString() ) )
          kind = (DefaultMutableTreeNode) knoten.getChildAt( k );
      if ( kind == null )
        throw new Exception( "Pfad nicht im Baum: " + zeigenPfad );
      knoten = kind;
      zPath = zPath.pathByAddingChild( knoten );
    }
    setSelectionPath( zPath );
    scrollPathToVisible( zPath );
  }

  /**
   * Gibt das Ergebnis der Auswahl zurueck
   *
   * @return Der Pfad des ausgewaehlten Knotens.
   *         Wenn keine gueltige Auswahl getroffen wurde, kommt 'null' zurueck
   */
  public String getAuswahl()
  {
    TreePath pfad = this.getSelectionPath();
    if ( pfad == null ) return null;
    DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) pfad.getLastPathComponent();

    if ( this.nurVerz )
    {
      if ( selNode.isLeaf() )
        return null; // Knoten darf nicht ausgewaehlt werden!
    }
    else
    {
      if ( !selNode.isLeaf() )
        return null; // Knoten darf nicht ausgewaehlt werden!
    }

    return ( (FtpNode) selNode ).getPfad();
  }

  /**
   * Wie <code>getAuswahl</code>, nur bei mehreren selektierten Knoten
   */
  public List getAuswahlListe()
  {
    List strPfade = new ArrayList();
    TreePath[] pfade = this.getSelectionPaths();

    if ( pfade == null ) return null;
    int anzahl = pfade.length;

    for ( int i = 0; i < anzahl; i++ )
    {
      DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) pfade[i].getLastPathComponent();

      boolean nichtErlaubt;
      if ( this.nurVerz )
        nichtErlaubt = selNode.isLeaf();
      else
        nichtErlaubt = !selNode.isLeaf();
      if ( nichtErlaubt )
        continue;

      strPfade.add( pathToString( pfade[i] ) );
    }
    return strPfade;
  }


  /**
   * Initialisiert den Verzeichnisbaum des SFTP-Servers, angefangen mit den
   * Eintraegen von <code>startVerzeichnis</code>
   *
   * @param host       Der SFTP-Server
   * @param userID     Die Benutzerkennung
   * @param password   Das Passwort
   * @param startVerzeichnis Das Startverzeichnis. Falls dieser Parameter null ist,
   *                   wird das Anwenderverzeichnis der Kennung verwendet.
   * @param nurVerzeichnissse Nur Verzeichnisbaum oder auch Dateien anzeigen?
   * @param dateiTyp   Zu waehlender Dateityp
   */
  public void initTree(String host, String userID, String password,
                       String startVerzeichnis, boolean nurVerzeichnissse, String dateiTyp)
  {
    this.host = host;
    this.kennung = userID;
    this.passwort = password;
    this.home = "/sas/anwender/" + kennung;
    String auswahl;

    if ( startVerzeichnis == null )
      auswahl = "/sas/anwender/" + kennung;
    else
      auswahl = startVerzeichnis;

    this.nurVerz = nurVerzeichnissse;
    this.dateiTyp = dateiTyp;

    try
    {
      addTreeWillExpandListener( new FtpFileTreeAdapter1( this ) );

      LesenSftpDaten lesendaten = new LesenSftpDaten( host, kennung, passwort, auswahl, nurVerz, dateiTyp );
      List dir = lesendaten.listing();
      FtpNode root = new FtpNode( auswahl, false, auswahl );
      for ( int i = 0; i < dir.size(); i++ )
      {
        SftpFile file = (SftpFile) dir.get( i );
        boolean isFile = isFile( file );
        FtpNode node = new FtpNode( file.getFilename(), isFile, file.getAbsolutePath() );
        root.add( node );
      }

      setModel( new DefaultTreeModel( root ) );

      // Die (optionale) Anzeige der Auswahl kann nun gestartet werden
      if ( zPath != null )
        // Der uebergebene Pfad wird angezeigt, wenn er uebergeben wurde
        expandPath( zPath );
    }
    catch ( Exception e )
    {
      e.printStackTrace( System.err );
      // Ein leerer Baum statt der Beispieldaten von JTree
      setModel( new DefaultTreeModel( null ) );
    }
  }

  /**
   * Check ob der FtpNode eine Datei oder ein Verzeichnis ist
   *
   * @param file zu pruefendes Objekt
   * @return true wenn die Datei eine Datei ist
   */
  private boolean isFile(SftpFile file)
  {
    try
    {
      boolean isFile;
      if ( file.isDirectory() || file.isLink() )
        isFile = false;
      else
        isFile = true;
      return isFile;

    }
    catch ( SftpStatusException e )
    {
      // Art nicht ermittelbar, wird als Datei behandelt
      return true;
    }
    catch ( SshException e )
    {
      // Art nicht ermittelbar, wird als Datei behandelt
      return true;
    }
  }

  /**
   * Wie <code>initTree</code> mit Dateien und ohne Dateityp
   */
  public void initTree(String host, String userID, String password,
                       String startVerzeichnis)
  {
    initTree( host, userID, password, startVerzeichnis, false, null );
  }

  /**
   * Wie <code>initTree</code> ohne Dateityp
   */
  public void initTree(String host, String userID, String password,
                       String startVerzeichnis, boolean nurVerzeichnisse)
  {
    initTree( host, userID, password, startVerzeichnis, nurVerzeichnisse, null );
  }

  /**
   * Uebersetzt einen Baumpfad ('TreePath') in einen String
   *
   * @param path Der Baumpfad nach der Wurzel
   * @return Der Pfad als String
   */
  public String pathToString(TreePath path)
  {
    StringBuffer strvars = new StringBuffer();
    Object[] elemente = path.getPath();
    int anzahl = elemente.length;

    for ( int i = 0; i < anzahl; i++ )
    {
      strvars.append( elemente[i].toString() );
      if ( anzahl - i > 1 ) strvars.append( "/" ); // ein "/" wird nicht am Ende angehaengt
    }

    return strvars.toString();
  }

  /**
   * Uebersetzt einen Pfad im String-Format (Pfadangaben mit "/" getrennt)
   * in einen Baumpfad. Dabei wird das Anwenderverzeichnis ("home")
   * als Basis zugrundegelegt.
   *
   * ACHTUNG: Endet der Pfad mit "/", ist das letzte Element ein Verzeichnis,
   * sonst wird es als Datei behandelt
   *
   * @param strVerz mit "/" getrennte Verzeichnisentitaeten
   * @return TreePath vom 1. Verzeichnis an
   *
   */

  public TreePath stringToPath(String strVerz)
  {
    Vector vz = new Vector();
    boolean mitDatei;
    int posw, endPosStr, letzter, anzahl, i, pos1Str;
    String pfadMitSlash, ende;

    endPosStr = strVerz.length() - 1;
    ende = strVerz.substring( endPosStr ); // letzte Stelle groesser/gleich Null
    if ( ende.equals( "/" ) )
    {
      pfadMitSlash = strVerz;
      mitDatei = false;
    }
    else
    {
      pfadMitSlash = strVerz + "/";
      mitDatei = true;
    }

    endPosStr = pfadMitSlash.length() - 1;
    vz.addElement( home );
    for ( pos1Str = home.length() + 1; pos1Str < endPosStr; )
    {
      posw = pfadMitSlash.indexOf( "/", pos1Str );
      vz.addElement( pfadMitSlash.substring( pos1Str, posw ) );
      pos1Str = posw + 1; // Es steht ab jetzt hinter der naechsten Ebene
    }

    anzahl = vz.size();
    letzter = anzahl - 1;
    TreeDaten[] arrayVerz = new TreeDaten[anzahl];

    for ( i = 0; i < letzter; i++ )
      arrayVerz[i] = new TreeDaten( vz.elementAt( i ).toString(), false );

    if ( mitDatei )
      arrayVerz[letzter] = new TreeDaten( vz.elementAt( letzter ).toString(), true );
    else
      arrayVerz[letzter] = new TreeDaten( vz.elementAt( letzter ).toString(), false );

    return new TreePath( arrayVerz );
  }

  /**
   * Liest die naechste Ebene des SFTP-Serverbaums ein und fuegt
   * die Eintraege in die Baumdarstellung ein
   *
   * @param auswahl Der Pfad auf dem sftpServer
   * @param selectedNode Der Einsprungsort des Baums bei den Kindern
   *
   */

  protected void lesenNaechstenZweig(String auswahl, DefaultMutableTreeNode selectedNode) throws Exception
  {
    LesenSftpDaten lesendaten = new LesenSftpDaten( host, kennung, passwort, auswahl, nurVerz, dateiTyp );
    List dir = lesendaten.listing();

    if ( dir.size() == 0 ) return; // keine Verzeichnisentitaeten gefunden
    DefaultTreeModel model = (DefaultTreeModel) this.getModel();
    for ( int i = 0; i < dir.size(); i++ )
    {
      SftpFile file = (SftpFile) dir.get( i );
      boolean isFile = isFile( file );
      FtpNode node = new FtpNode( file.getFilename(), isFile, file.getAbsolutePath() );
      model.insertNodeInto( node, selectedNode, selectedNode.getChildCount() );
    }
  }

  // --- Innere Klassen ------------------------------------------------------

  /**
   * Reagiert auf ein Ausfahren eines Knotens im Baum
   */
  private class FtpFileTreeAdapter1 implements TreeWillExpandListener
  {
    FtpFileTree container;

    public FtpFileTreeAdapter1(FtpFileTree container)
    {
      this.container = container;
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
    {
      lesenZweigBeimAusklappen( event );
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
    {
    }

    public void lesenZweigBeimAusklappen(TreeExpansionEvent event) throws ExpandVetoException
    {
      TreePath path = event.getPath();
      if ( path == null )
        return;

      FtpNode selNode = (FtpNode) path.getLastPathComponent();
      int childs = selNode.getChildCount();
      String auswahl = selNode.getPfad();

      try
      {
        if ( childs == 0 &&
            !selNode.isLeaf() )
        {
          container.lesenNaechstenZweig( auswahl, selNode );
        }
      }
      catch ( Exception ex )
      {
        throw new ExpandVetoException( event );
      }
    }
  }
}
