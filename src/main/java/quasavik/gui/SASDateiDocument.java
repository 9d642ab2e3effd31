package quasavik.gui;

import quasavik.sas.Util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PlainDocument Implementation fuer SAS-Dateinamen (Member-Namen): hoechstens
 * 32 Zeichen aus A-Z, a-z, 0-9 und _, das erste ein Buchstabe oder _
 * (Regeln von <code>Util.isSasName</code>).
 */
public class SASDateiDocument extends PlainDocument
{
  private int maxLaenge;

  public SASDateiDocument()
  {
    this( 32 );
  }

  protected SASDateiDocument(int maxLaenge)
  {
    this.maxLaenge = maxLaenge;
  }

  /**
   * Jedes Zeichen wird nur eingefuegt, wenn der Text danach noch ein SAS-Name
   * ist und die Hoechstlaenge einhaelt; andere Zeichen werden verworfen.
   */
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
  {
    if ( str == null )
      return;

    for ( int i = 0; i < str.length(); i++ )
    {
      String text = getText( 0, getLength() );
      String neu = text.substring( 0, offset ) + str.charAt( i ) + text.substring( offset );
      if ( neu.length() <= maxLaenge && Util.isSasName( neu ) )
      {
        super.insertString( offset, str.substring( i, i + 1 ), a );
        offset++;
      }
    }
  }
}
