package quasavik.gui;

/**
 * Ein Element eines Baumpfades, den <code>FtpFileTree.stringToPath</code> aus
 * einem Pfad im String-Format erzeugt: der Name eines Verzeichnisses oder
 * einer Datei
 */
public class TreeDaten
{
  private String name;
  private boolean isFile;

  public TreeDaten(String name, boolean isFile)
  {
    this.name = name;
    this.isFile = isFile;
  }

  /**
   * Der Name, wie ihn auch der Knoten im Baum anzeigt
   */
  public String toString()
  {
    return name;
  }
}
