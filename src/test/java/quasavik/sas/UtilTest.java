/*
 * Checks Util's settings from host.properties, the conversion between $HOME and the user directory
 * below USER_PATH, the client form of server paths, and the rules for SAS names. Util's constants
 * are fixed when the class loads. The missing web-host case therefore loads a second copy of Util
 * through its own class loader, with a different host.properties first on its path.
 */
package quasavik.sas;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import stubs.SasUsers;

/**
 * Einstellungen aus host.properties, $HOME- und Pfadumwandlung, SAS-Namen.
 */
public class UtilTest extends TestCase
{
   public void testHostProperties()
   {
      assertEquals("localhost", Util.HOST);
      assertEquals("http://localhost", Util.WEB_HOST);
      assertEquals("/sas/anwender/", Util.USER_PATH);
      assertEquals("/sas/gruppen/", Util.GROUP_PATH);
      // pseudo-r / pseudo-a: the stand-in's sasmgr and sasadm@saspw passwords
      assertTrue(SasUsers.check(Util.SASMGR, CryptoUtils.decrypt(Util.PSEUDO_R)));
      assertTrue(SasUsers.check("sasadm@saspw", CryptoUtils.decrypt(Util.PSEUDO_A)));
   }

   /** ohne web-host gilt http:// und der Host */
   public void testOhneWebHost() throws Exception
   {
      File ordner = Files.createTempDirectory("host").toFile();
      new File(ordner, "quasavik/util").mkdirs();
      Files.write(new File(ordner, "quasavik/util/host.properties").toPath(), "host=sas-host.example\n".getBytes());
      List urls = new ArrayList();
      urls.add(ordner.toURI().toURL());
      for (String teil : System.getProperty("java.class.path").split(File.pathSeparator))
         urls.add(new File(teil).toURI().toURL());
      // The parent is the platform loader rather than the application loader. Util and
      // host.properties are therefore found through this loader's URLs, with the temporary folder
      // first.
      ClassLoader lader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
      assertEquals("http://sas-host.example", lader.loadClass(Util.class.getName()).getField("WEB_HOST").get(null));
   }

   public void testHomePfade()
   {
      String name = System.getProperty("user.name");
      try
      {
         System.setProperty("user.name", "Muster-M");
         // The user name is lowercased for the directory, so Muster-M gives
         // /sas/anwender/muster-m.
         assertEquals("/sas/anwender/muster-m/x", Util.replaceHOME("$HOME/x"));
         assertEquals("$HOME/y", Util.replaceUserPath("/sas/anwender/muster-m/y"));
      }
      finally
      {
         System.setProperty("user.name", name);
      }
      // Only the first $HOME is replaced, even when it is not at the start; the second stays.
      assertEquals("a/sas/anwender/u/b/$HOME", Util.replaceHOME("a$HOME/b/$HOME", "u"));
      assertEquals("/ohne", Util.replaceHOME("/ohne", "u"));
      assertNull(Util.replaceHOME(null, "u"));
      // Likewise only the first user directory becomes $HOME. The match is case-sensitive, so
      // /sas/anwender/U/a stays unchanged for user u.
      assertEquals("$HOME/a/sas/anwender/u", Util.replaceUserPath("/sas/anwender/u/a/sas/anwender/u", "u"));
      assertEquals("/sas/anwender/U/a", Util.replaceUserPath("/sas/anwender/U/a", "u"));
      assertNull(Util.replaceUserPath(null, "u"));
   }

   public void testServerPathClient()
   {
      String home = System.getProperty("user.home");
      try
      {
         // With a Windows-style home, Util reports a client. Server paths then get the drive
         // letter and backslashes, so test/a.sh on drive t becomes t:\test\a.sh.
         System.setProperty("user.home", "C:\\Dokumente");
         assertFalse(Util.isServer());
         assertEquals("t:\\test\\a.sh", Util.getServerPath("test/a.sh", "t"));
      }
      finally
      {
         System.setProperty("user.home", home);
      }
   }

   public void testSasNamen()
   {
      // Null or empty library names fall back to WORK, and longer names are cut to eight
      // characters, for example statistik1 to statisti.
      assertEquals("WORK", Util.normalizeLibName(null));
      assertEquals("WORK", Util.normalizeLibName(""));
      assertEquals("statisti", Util.normalizeLibName("statistik1"));
      assertEquals("x1", Util.normalizeLibName("x1"));

      assertTrue(Util.isSasName("_"));
      assertTrue(Util.isSasName("A_b9"));
      // One character more than this makes the name invalid.
      assertTrue(Util.isSasName("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"));
      assertFalse(Util.isSasName("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"));
      assertFalse(Util.isSasName(null));
      assertFalse(Util.isSasName(""));
      assertFalse(Util.isSasName("2sd"));
      assertFalse(Util.isSasName("a-b"));

      assertNull(Util.normalizeSasName(null));
      assertEquals("", Util.normalizeSasName(""));
      // Umlauts become their base letter, and ß and inner spaces are dropped. A leading space or
      // digit yields a leading underscore, and the last case is also cut to the maximum length.
      assertEquals("_adAAuuOO", Util.normalizeSasName(" adÄÄ üü ÖÖ "));
      assertEquals("_234sder", Util.normalizeSasName("234 sder"));
      assertEquals("Aex", Util.normalizeSasName("Äßex"));
      assertEquals("_1abcdaaaaaaaaaaaaaaaaaaaaaaaaab", Util.normalizeSasName("1abcdaaaaaaaaaaaaaaaaaaaaaaaaabbbbbbbb"));
   }
}
