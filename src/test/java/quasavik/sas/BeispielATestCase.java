/*
 * Base for tests that run as the account beispiel-a. setUp first installs the superclass's
 * user-file copy, then points user.home at a fresh temporary directory and sets user.name.
 * tearDown restores both properties and removes .sasproperties and the directory.
 */
package quasavik.sas;

import java.io.File;
import java.nio.file.Files;

/**
 * Basis der Tests als Kennung beispiel-a mit einem temporären HOME (user.home,
 * user.name), auf einer Kopie der Benutzerdatei.
 */
public abstract class BeispielATestCase extends SasUsersTestCase
{
   private String home;
   private String name;
   protected File neuesHome;

   protected void setUp() throws Exception
   {
      super.setUp();
      home = System.getProperty("user.home");
      name = System.getProperty("user.name");
      neuesHome = Files.createTempDirectory("home").toFile();
      System.setProperty("user.home", neuesHome.getPath());
      System.setProperty("user.name", "beispiel-a");
   }

   protected void tearDown() throws Exception
   {
      super.tearDown();
      System.setProperty("user.home", home);
      System.setProperty("user.name", name);
      new File(neuesHome, ".sasproperties").delete();
      neuesHome.delete();
   }
}
