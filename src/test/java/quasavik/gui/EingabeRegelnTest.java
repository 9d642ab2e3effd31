/*
 * Checks what the Swing text documents for SAS names, numbers and letters keep when text is typed.
 * It also checks how ServerTitleAndColor titles and colours each server and how FtpNode sorts.
 * eingeben appends text at the end as typing does and returns the whole document, so each
 * assertion shows what passed the filter.
 */
package quasavik.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.Document;

import junit.framework.TestCase;

/**
 * Was die Eingabefelder annehmen und verwerfen, Titel und Farben je
 * Server, Reihenfolge der Baumknoten
 */
public class EingabeRegelnTest extends TestCase
{
  private static String eingeben(Document doc, String text) throws Exception
  {
    doc.insertString( doc.getLength(), text, null );
    return doc.getText( 0, doc.getLength() );
  }

  public void testSasNamen() throws Exception
  {
    // Ziffer am Anfang und "-" verworfen, hoechstens 8 Zeichen
    assertEquals( "abcdefgh", eingeben( new SASLibraryDocument(), "1ab-cdefghijk" ) );
    Document datei = new SASDateiDocument();
    // "9_9 x": the leading 9 is refused and the space dropped, leaving "_9x".
    assertEquals( "_9x", eingeben( datei, "9_9 x" ) );
    // vor "_" darf keine Ziffer eingefuegt werden, ein Buchstabe schon
    datei.insertString( 0, "7a", null );
    assertEquals( "a_9x", datei.getText( 0, datei.getLength() ) );
    // Appending 36 characters to the 4 already there stops the name at 32 characters in total.
    assertEquals( 32, eingeben( datei, "abcdefghijklmnopqrstuvwxyz0123456789" ).length() );
  }

  public void testZahlen() throws Exception
  {
    // Only the leading minus stays; the letter and the later minus are dropped.
    assertEquals( "-123", eingeben( new IntegerDocument(), "-12a-3" ) );
    // The bound of 3 counts digits only, so "-12345" keeps "-123".
    assertEquals( "-123", eingeben( new BoundedIntegerDocument( 3 ), "-12345" ) );
    assertEquals( "17.5", eingeben( new DoubleDocument(), "17.5" ) );
    // The comma and the second point are dropped, so only one decimal point stays.
    assertEquals( "-1.23", eingeben( new DoubleDocument(), "-1.2,.3x" ) );
  }

  public void testLetterOnly() throws Exception
  {
    // Umlaut and ß count as letters; the digit, space and ! are dropped.
    assertEquals( "ab\u00e4\u00df", eingeben( new LetterOnlyDocument(), "a1b \u00e4!\u00df" ) );
  }

  public void testServerTitleAndColor()
  {
    assertEquals( "Tool Test-Server", ServerTitleAndColor.getTitel( "TEST", "Tool {0}" ) );
    // With a third argument, production gets that plain title, while test and development servers
    // get their name filled in.
    assertEquals( "Tool Entwicklungs-Server", ServerTitleAndColor.getTitel( "entwicklung", "Tool {0}", "Tool" ) );
    assertEquals( "Tool", ServerTitleAndColor.getTitel( "Produktion", "Tool {0}", "Tool" ) );
    assertEquals( new Color( 255, 240, 240 ), ServerTitleAndColor.getBackgroundColor( "Entwicklung" ) );
    assertEquals( new Color( 213, 234, 255 ), ServerTitleAndColor.getBackgroundColor( "test" ) );
    assertNull( ServerTitleAndColor.getBackgroundColor( "produktion" ) );
    // An unknown server name is refused with IllegalArgumentException.
    try
    {
      ServerTitleAndColor.getBackgroundColor( "abnahme" );
      fail( "unbekannter Server" );
    }
    catch ( IllegalArgumentException e )
    {
    }
  }

  public void testFtpNodeReihenfolge()
  {
    List knoten = new ArrayList();
    knoten.add( new FtpNode( "b.sas", true, "/x/b.sas" ) );
    knoten.add( new FtpNode( "Zeta", false, "/x/Zeta" ) );
    knoten.add( new FtpNode( "A.txt", true, "/x/A.txt" ) );
    knoten.add( new FtpNode( "alpha", false, "/x/alpha" ) );
    Collections.sort( knoten );
    // Nodes built with false come before those with true, and each group sorts case-insensitively
    // by name.
    assertEquals( "[alpha, Zeta, A.txt, b.sas]", knoten.toString() );
  }
}
