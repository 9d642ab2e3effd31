/*
 * Stand-in: the user accounts of the SAS host. Not SAS code.
 * The SAS workspace, metadata and SFTP stand-ins check passwords against one plain
 * properties file (user=password), named by the system property "sas.users"
 * (default: stubs/data/sas-users.properties below the working folder).
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class SasUsers
{
  private SasUsers()
  {
  }

  public static File file()
  {
    return new File(System.getProperty("sas.users", "stubs/data/sas-users.properties"));
  }

  private static synchronized Properties load() throws IOException
  {
    Properties users = new Properties();
    InputStream in = new FileInputStream(file());
    try
    {
      users.load(in);
    }
    finally
    {
      in.close();
    }
    return users;
  }

  /** True when the user exists and the password is his. */
  public static boolean check(String user, String password)
  {
    try
    {
      String stored = user == null ? null : load().getProperty(user);
      return stored != null && stored.equals(password);
    }
    catch (IOException ex)
    {
      return false;
    }
  }

  /** Sets a known user's password in the file; false for an unknown user. */
  public static synchronized boolean setPassword(String user, String password) throws IOException
  {
    Properties users = load();
    if (user == null || users.getProperty(user) == null)
    {
      return false;
    }
    users.setProperty(user, password);
    OutputStream out = new FileOutputStream(file());
    try
    {
      users.store(out, "SAS host users (stand-in)");
    }
    finally
    {
      out.close();
    }
    return true;
  }
}
