package quasavik.gui;

/**
 * Wie <code>IntegerDocument</code>, aber mit hoechstens <code>maxStellen</code>
 * Ziffern (ohne Vorzeichen).
 */
public class BoundedIntegerDocument extends IntegerDocument
{
  private int maxStellen;

  public BoundedIntegerDocument(int maxStellen)
  {
    this.maxStellen = maxStellen;
  }

  protected boolean isTextValid(String text)
  {
    return super.isTextValid( text ) && text.replaceFirst( "-", "" ).length() <= maxStellen;
  }
}
