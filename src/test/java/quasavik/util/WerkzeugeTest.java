/*
 * Unit tests for four helpers: the extension filter, the extended string tokenizer in both
 * directions with quoting, empty tokens and returned delimiters, the entity resolver that reads
 * external entities from a local directory, and the loading of icons, properties and text files by
 * ResourceMgr.
 */
package quasavik.util;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import quasavik.xml.DirectoryEntityResolver;

import junit.framework.TestCase;

/**
 * ExtensionFilter, StringTokenizerEx, DirectoryEntityResolver, ResourceMgr.
 */
public class WerkzeugeTest extends TestCase
{
  public void testExtensionFilter()
  {
    // Matching is on the exact suffix: .sas accepts prog.sas but not prog.SAS, and a filter
    // without extensions accepts nothing.
    ExtensionFilter filter = new ExtensionFilter(new String[] {".sas", ".txt"});
    assertTrue(filter.accept(null, "prog.sas"));
    assertFalse(filter.accept(null, "prog.SAS"));
    filter.removeExtension(".sas");
    assertFalse(filter.accept(null, "prog.sas"));
    assertTrue(filter.accept(null, "a.txt"));
    assertFalse(new ExtensionFilter().accept(null, "a.txt"));
  }

  public void testStringTokenizerEx()
  {
    // With quotes enabled the comma inside 'b,c' does not split, and the quotes stay in the token.
    StringTokenizerEx tok = new StringTokenizerEx("a,'b,c',d", ",");
    tok.setQuotesEnabled(true);
    assertEquals(3, tok.countTokens());
    assertEquals("a", tok.nextToken());
    assertEquals("'b,c'", tok.nextToken());
    assertEquals("d", tok.nextToken());
    assertFalse(tok.hasMoreTokens());

    // Empty tokens are skipped by default, so the double comma yields three tokens, which come
    // last first when reading backward.
    tok = new StringTokenizerEx("a,bc,,d", ",");
    tok.setTokenizeDirection(StringTokenizerEx.DIRECTION_BACKWARD);
    assertEquals(3, tok.countTokens());
    String[] tokens = tok.toArray();
    assertEquals("d", tokens[0]);
    assertEquals("bc", tokens[1]);
    assertEquals("a", tokens[2]);

    // A string without a delimiter gives itself as the only token when reading backward.
    tok = new StringTokenizerEx("a", ",");
    tok.setTokenizeDirection(StringTokenizerEx.DIRECTION_BACKWARD);
    assertEquals("a", tok.nextToken());

    // delimiters returned as tokens
    tok = new StringTokenizerEx("a,b,c", ",", true);
    assertEquals(Arrays.asList(new String[] {"a", ",", "b", ",", "c"}), Arrays.asList(tok.toArray()));
    // Reading backward, the delimiter tokens also come in reverse order.
    tok.setTokenizeDirection(StringTokenizerEx.DIRECTION_BACKWARD);
    assertEquals(Arrays.asList(new String[] {"c", ",", "b", ",", "a"}), Arrays.asList(tok.toArray()));

    // empty tokens kept
    tok = new StringTokenizerEx(",a,,b", ",", false, false);
    // The fourth argument false keeps empty tokens, so the leading comma and the double comma each
    // give an empty string.
    assertEquals(Arrays.asList(new String[] {"", "a", "", "b"}), Arrays.asList(tok.toArray()));
    tok = new StringTokenizerEx("a,,b,", ",", false, false);
    // Backward, the trailing comma gives the first, empty token.
    tok.setTokenizeDirection(StringTokenizerEx.DIRECTION_BACKWARD);
    assertEquals(Arrays.asList(new String[] {"", "b", "", "a"}), Arrays.asList(tok.toArray()));

    // quotes: a token that opens with a quote, a quoted delimiter backward, counting before tokens
    tok = new StringTokenizerEx("'a,b',c", ",");
    tok.setQuotesEnabled(true);
    assertEquals("'a,b'", tok.nextToken());
    tok = new StringTokenizerEx("a,'b,c'", ",");
    tok.setQuotesEnabled(true);
    // Backward, the quoted token 'b,c' is still found whole, before a.
    tok.setTokenizeDirection(StringTokenizerEx.DIRECTION_BACKWARD);
    assertEquals(2, tok.countTokens());
    assertEquals("'b,c'", tok.nextToken());
    assertEquals("a", tok.nextToken());
    // setString keeps the quote and direction settings. Scanning back from z, the quote before y
    // opens and the quote after x closes, so the comma between them is enclosed and 'x','y is a
    // single token.
    tok.setString("'x','y,z");
    assertEquals(Arrays.asList(new String[] {"z", "'x','y"}), Arrays.asList(tok.toArray()));
  }

  public void testDirectoryEntityResolver() throws Exception
  {
    // A temporary file is deleted and recreated as a directory to get a unique directory name.
    File dir = File.createTempFile("entity", "");
    dir.delete();
    dir.mkdirs();
    FileWriter out = new FileWriter(new File(dir, "gruss.ent"));
    out.write("Hallo");
    out.close();
    // The entity's system id names a host under the reserved .invalid domain; the resolver must
    // serve it from gruss.ent in dir, so the root text becomes Hallo.
    String xml = "<?xml version=\"1.0\"?><!DOCTYPE a [<!ENTITY g SYSTEM \"http://example.invalid/x/gruss.ent\">]><a>&g;</a>";
    SAXBuilder builder = new SAXBuilder();
    builder.setEntityResolver(new DirectoryEntityResolver(dir.getPath()));
    Document doc = builder.build(new StringReader(xml));
    assertEquals("Hallo", doc.getRootElement().getText());
  }

  public void testResourceMgr() throws Exception
  {
    assertEquals(16, ((ImageIcon) ResourceMgr.getIcon("quasavik/test/res/Applet16.gif")).getIconWidth());
    // A missing icon yields null, while a missing text file throws IOException below.
    assertNull(ResourceMgr.getIcon("quasavik/test/res/fehlt.gif"));
    assertEquals(5, ResourceMgr.getProperties("quasavik/test/res/test.properties").size());
    assertTrue(ResourceMgr.getTextFile("quasavik/test/res/test.txt").startsWith("Testdatei"));
    try
    {
      ResourceMgr.getTextFile("quasavik/test/res/fehlt.txt");
      fail();
    }
    catch (java.io.IOException ex)
    {
    }
  }
}
