/*
 * Checks AnwendungenListe, the shared list of applications read from the web server's
 * anwendungen.xml. The tests cover the count and order of entries, lookup by class or class name
 * with AnwendungNotFoundException for unknown ones, and per-application user and group
 * permissions. setUp starts a TeaServer on stubs/data/tea and stubs/data/web, ports 443 and 80,
 * before getInstance. tearDown stops it.
 */
package quasavik.sas.anwendungen;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;
import quasavik.crypt.CommandLine;
import quasavik.sas.login.JLoginFrame;
import quasavik.test.DebugSASLibraryDocument;
import stubs.TeaServer;

/**
 * AnwendungenListe reads stubs/data/web/anwendungen/anwendungen.xml from the stand-in web server
 * (http://sas-host.example, pointed at 127.0.0.1 by the surefire settings of pom.xml).
 */
public class AnwendungenListeTest extends TestCase
{
  private TeaServer server;
  private AnwendungenListe liste;

  protected void setUp() throws Exception
  {
    server = new TeaServer(new File("stubs/data/tea"), new File("stubs/data/web"), 443, 80);
    // getInstance is called only after the server is up, because the list is read from it.
    liste = AnwendungenListe.getInstance();
  }

  protected void tearDown()
  {
    server.stop();
  }

  public void testListe() throws Exception
  {
    assertEquals(3, liste.getAnzahlAnwendungen());
    List list = liste.getList();
    assertEquals("Eingabefelder", ((Anwendung) list.get(0)).getName());
    assertEquals("kennwort ändern", ((Anwendung) list.get(1)).getName());
    assertEquals("Verschlüsselung", ((Anwendung) list.get(2)).getName());
    // Lookup by class object and by fully qualified name both reach the same entries.
    assertEquals("kennwort ändern", liste.getAnwendung(JLoginFrame.class).getName());
    assertEquals("Verschlüsselung", liste.getAnwendung("quasavik.crypt.CommandLine").getName());
    try
    {
      liste.getAnwendung(String.class);
      fail("AnwendungNotFoundException erwartet");
    }
    catch (AnwendungNotFoundException ex)
    {
    }
    try
    {
      liste.getAnwendung("x.Unbekannt");
      fail("AnwendungNotFoundException erwartet");
    }
    catch (AnwendungNotFoundException ex)
    {
    }
  }

  public void testBerechtigungen() throws Exception
  {
    // ohne berechtigt: jeder
    assertTrue(liste.checkUserName(CommandLine.class, "beispiel-b"));
    assertTrue(liste.checkGroup(CommandLine.class, "irgendeine"));
    // nur ein Benutzer
    assertTrue(liste.checkUserName(JLoginFrame.class, "beispiel-a"));
    assertFalse(liste.checkUserName(JLoginFrame.class, "beispiel-b"));
    // An application limited to one user fails every group check.
    assertFalse(liste.checkGroup(JLoginFrame.class, "sasentw"));
    // nur eine Gruppe
    assertTrue(liste.checkGroup(DebugSASLibraryDocument.class, "sasentw"));
    assertFalse(liste.checkGroup(DebugSASLibraryDocument.class, "andere"));
    // An application limited to a group fails every user check.
    assertFalse(liste.checkUserName(DebugSASLibraryDocument.class, "beispiel-a"));
  }
}
