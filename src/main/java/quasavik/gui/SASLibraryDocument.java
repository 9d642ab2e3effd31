package quasavik.gui;

/**
 * PlainDocument Implementation fuer SAS-Bibliotheksnamen: wie ein SAS-Name
 * (<code>Util.isSasName</code>), aber hoechstens 8 Zeichen.
 */
public class SASLibraryDocument extends SASDateiDocument
{
  public SASLibraryDocument()
  {
    super( 8 );
  }
}
