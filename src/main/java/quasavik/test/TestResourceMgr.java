/*
 * Tests that ResourceMgr loads three resources from paths under quasavik/test/res: an icon, a
 * properties file and a text file. setUp and tearDown do nothing.
 */
package quasavik.test;

import quasavik.util.ResourceMgr;

import java.io.IOException;
import java.util.Properties;

import javax.swing.Icon;

import junit.framework.TestCase;

  /**
   * Unit-Tests für die Klasse ResourceMgr.
   *
   */

  public class TestResourceMgr extends TestCase {

    public TestResourceMgr(String name) {
      super(name);
    }

    protected void setUp() {

    }

    protected void tearDown() {

    }

    public void testGetIcon() {
      Icon icon = ResourceMgr.getIcon("quasavik/test/res/Applet16.gif");
      assertNotNull(icon);
    }

    public void testGetProperties() throws IOException {
      Properties prop = ResourceMgr.getProperties("quasavik/test/res/test.properties");
      assertNotNull(prop);
      // The expected 5 must match the number of entries in test.properties; adding or removing a
      // key there breaks this check.
      assertEquals("Anzahl der Properties-Einträge ist falsch.", 5, prop.size());
    }

    public void testGetTextFile() throws IOException {
      String text = ResourceMgr.getTextFile("quasavik/test/res/test.txt");
      assertNotNull(text);
    }
  }
