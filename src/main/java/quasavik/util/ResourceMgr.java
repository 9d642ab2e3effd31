package quasavik.util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Liest Icons, Properties und Textdateien aus dem Klassenpfad.
 * Die Pfade werden ohne fuehrenden Schraegstrich angegeben.
 */
public class ResourceMgr
{
  private ResourceMgr()
  {
  }

  /**
   * @param name Pfad der Grafik im Klassenpfad
   * @return Icon oder null, wenn die Grafik fehlt
   */
  public static Icon getIcon(String name)
  {
    URL url = ResourceMgr.class.getClassLoader().getResource(name);
    return url == null ? null : new ImageIcon(url);
  }

  /**
   * @param name Pfad der Properties-Datei im Klassenpfad
   * @return Properties
   * @throws IOException wenn die Datei fehlt oder nicht lesbar ist
   */
  public static Properties getProperties(String name) throws IOException
  {
    InputStream in = open(name);
    try
    {
      Properties prop = new Properties();
      prop.load(in);
      return prop;
    }
    finally
    {
      in.close();
    }
  }

  /**
   * @param name Pfad der Textdatei (UTF-8) im Klassenpfad
   * @return Inhalt der Datei
   * @throws IOException wenn die Datei fehlt oder nicht lesbar ist
   */
  public static String getTextFile(String name) throws IOException
  {
    InputStream in = open(name);
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0;)
      {
        out.write(buffer, 0, n);
      }
      return out.toString("UTF-8");
    }
    finally
    {
      in.close();
    }
  }

  private static InputStream open(String name) throws IOException
  {
    InputStream in = ResourceMgr.class.getClassLoader().getResourceAsStream(name);
    if (in == null)
    {
      throw new FileNotFoundException(name);
    }
    return in;
  }
}
