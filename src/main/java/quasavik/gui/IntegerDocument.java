package quasavik.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PlainDocument Implementation fuer ganze Zahlen: Ziffern, davor
 * hoechstens ein Minuszeichen. Andere Zeichen werden verworfen.
 */
public class IntegerDocument extends PlainDocument
{
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
  {
    if ( str == null )
      return;

    for ( int i = 0; i < str.length(); i++ )
    {
      String text = getText( 0, getLength() );
      String neu = text.substring( 0, offset ) + str.charAt( i ) + text.substring( offset );
      if ( isTextValid( neu ) )
      {
        super.insertString( offset, str.substring( i, i + 1 ), a );
        offset++;
      }
    }
  }

  /**
   * Ist der ganze Text nach der Eingabe (noch) zulaessig?
   */
  protected boolean isTextValid(String text)
  {
    return text.matches( "-?[0-9]*" );
  }
}
