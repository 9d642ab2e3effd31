/*
 * Gives each test a writable copy of stubs/data/sas-users.properties by pointing the sas.users
 * property at a temporary file in setUp. Changes such as a new password therefore never reach the
 * source file or other tests. tearDown restores the previous value, or clears the property when
 * there was none.
 */
package quasavik.sas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

/**
 * Basis der Tests gegen die SAS-Stand-ins: jeder Test arbeitet auf einer Kopie
 * der Benutzerdatei (System-Property sas.users).
 */
public abstract class SasUsersTestCase extends TestCase
{
   private String sasUsers;

   protected void setUp() throws Exception
   {
      sasUsers = System.getProperty("sas.users");
      File kopie = File.createTempFile("sas-users", ".properties");
      kopie.deleteOnExit();
      Files.copy(new File("stubs/data/sas-users.properties").toPath(), kopie.toPath(),
                 StandardCopyOption.REPLACE_EXISTING);
      System.setProperty("sas.users", kopie.getPath());
   }

   protected void tearDown() throws Exception
   {
      if (sasUsers == null)
         System.clearProperty("sas.users");
      else
         System.setProperty("sas.users", sasUsers);
   }
}
