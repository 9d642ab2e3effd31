/*
 * Runs TEA.getInfo against a local TeaServer that serves entries from files named after the user
 * id in a temporary directory: a copy of the beispiel-a fixture and a kurz-k entry written here.
 * setUp starts the server on these files; tearDown stops it and removes the directory.
 */
package quasavik.tea;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;
import stubs.TeaServer;

/**
 * TEA.getInfo against the TEA stand-in (https://tea1.server.example, pointed at 127.0.0.1 by the
 * surefire settings of pom.xml).
 */
public class TEATest extends TestCase
{
  private File eintraege;
  private TeaServer server;

  protected void setUp() throws Exception
  {
    eintraege = Files.createTempDirectory("tea").toFile();
    Files.copy(new File("stubs/data/tea/beispiel-a.txt").toPath(), new File(eintraege, "beispiel-a.txt").toPath());
    // kurz-k has a short telephone number and a bare room number for the last test.
    Files.write(new File(eintraege, "kurz-k.txt").toPath(),
                "uidNumber=42\ngivenName=Karl\nsn=Kurz\ntelephoneNumber=123\nroomNumber=12\n".getBytes(StandardCharsets.UTF_8));
    server = new TeaServer(eintraege, null, 443, 0);
  }

  protected void tearDown() throws Exception
  {
    server.stop();
    // The files go first because File.delete does not remove a directory that still has entries.
    for (File f : eintraege.listFiles())
      f.delete();
    eintraege.delete();
  }

  public void testGetInfo() throws Exception
  {
    TEAInfo info = new TEA().getInfo("beispiel-a");
    assertEquals("Beispiel", info.getNachname());
    assertEquals("Anna", info.getVorname());
    assertEquals("+49 1888 644 1111", info.getTelefon());
    assertEquals("1111", info.getTelefonIntern());
    assertEquals("MA05-140", info.getZimmer());
  }

  public void testOhneUidNumber() throws Exception
  {
    try
    {
      // niemand-x has no entry file, so getInfo throws TEANotFoundException naming the id.
      new TEA().getInfo("niemand-x");
      fail("TEANotFoundException erwartet");
    }
    catch (TEANotFoundException ex)
    {
      assertTrue(ex.getMessage().indexOf("niemand-x") >= 0);
    }
    // no answer from the server
    server.stop();
    try
    {
      // With the server stopped the request cannot connect, and the TEAException message must
      // mention Connect.
      new TEA().getInfo("beispiel-a");
      fail("TEAException erwartet");
    }
    catch (TEAException ex)
    {
      assertTrue(ex.getMessage(), ex.getMessage().indexOf("Connect") >= 0);
    }
  }

  public void testKurzeTelefonnummerUndZimmerOhneHaus() throws Exception
  {
    // The short number 123 comes back unchanged as the telephone number, with an empty internal
    // part.
    TEAInfo info = new TEA().getInfo("kurz-k");
    assertEquals("123", info.getTelefon());
    assertEquals("", info.getTelefonIntern());
    assertEquals("null12", info.getZimmer());
  }
}
