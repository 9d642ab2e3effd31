package quasavik.gui;

/**
 * PlainDocument Implementation fuer Dezimalzahlen wie "17.5": Ziffern,
 * hoechstens ein Dezimalpunkt und davor hoechstens ein Minuszeichen.
 * Andere Zeichen werden verworfen.
 */
public class DoubleDocument extends IntegerDocument
{
  protected boolean isTextValid(String text)
  {
    return text.matches( "-?[0-9]*\\.?[0-9]*" );
  }
}
