/*
 * Holds one SFTP directory or file as a tree node; the node shows its trimmed name and keeps its
 * path. isLeaf follows the file flag, so a directory counts as non-leaf before any children are
 * loaded, and FtpFileTree reads the branch when it is expanded.
 */
package quasavik.gui;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.StringUtils;

/**
 * Einzelner Knoten, der ein Verzeichnis oder eine Datei auf dem SFTP-Server darstellt
 */
public class FtpNode extends DefaultMutableTreeNode implements Comparable
{
  private String _pfad;
  private String _name;
  private boolean _isFile;

  public FtpNode(String name, boolean isFile, String pfad)
  {
    _name = StringUtils.trimToEmpty( name );
    _isFile = isFile;
    _pfad = StringUtils.trimToEmpty( pfad );
    setUserObject( _name );
    setAllowsChildren( true );
  }

  /**
   * Der Name des Knoten
   */
  public String getName()
  {
    return _name;
  }

  /**
   * Der Pfad, der zum Knoten fuehrt
   */
  public String getPfad()
  {
    return _pfad;
  }

  public boolean isFile()
  {
    return _isFile;
  }

  /**
   * Directories sort before files, then names compare without regard to case. For example,
   * directory "zeta" comes before file "alpha", and file "B" comes after file "a".
   */
  public int compareTo(Object o)
  {
    FtpNode otherNode = (FtpNode) o;
    if ( this._isFile == otherNode.isFile() )
      return getName().toLowerCase().compareTo( otherNode.getName().toLowerCase() );
    if ( this._isFile )
      return 1;
    return -1;
  }

  public String toString()
  {
    return _name;
  }

  public boolean isLeaf()
  {
    return _isFile;
  }
}
