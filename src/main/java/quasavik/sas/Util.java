package quasavik.sas;

import com.sas.sasserver.submit.SubmitInterface;

import quasavik.util.ResourceMgr;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hilfsmethoden rund um den SAS-Server.
 */
public class Util
{
  private static String PRIVATE_HOST = null;
  private static String PRIVATE_WEB_HOST = "http://" + PRIVATE_HOST;
  private static String PRIVATE_USER_PATH = "/sas/anwender/";
  private static String PRIVATE_GROUP_PATH = "/sas/gruppen/";
  public static final String SASMGR = "sasmgr";

  private static String PRIVATE_PSEUDO_R = "";
  private static String PRIVATE_PSEUDO_A = "";

  private static final Log LOG = LogFactory.getLog(Util.class.getName());
  public static final String HOST;
  public static final String HOST_PRODUKTION = "sas-01.host.example";
  public static final int WORKSPACE_SERVER_PORT = 8591;
  public static final String WEB_HOST;
  public static final int PORT = 23;
  public static final String USER_PATH;
  public static final String GROUP_PATH;
  public static final String PSEUDO_R;
  public static final String PSEUDO_A;

  /**
   * init must run before the finals are assigned, because they copy the private fields once. If
   * init throws partway, the fields keep what was set so far, and HOST can still be null.
   */
  static
  {
    init();

    HOST = PRIVATE_HOST;
    WEB_HOST = PRIVATE_WEB_HOST;
    USER_PATH = PRIVATE_USER_PATH;
    GROUP_PATH = PRIVATE_GROUP_PATH;
    PSEUDO_R = PRIVATE_PSEUDO_R;
    PSEUDO_A = PRIVATE_PSEUDO_A;
  }

  private Util()
  {
  }

  /**
   * This is the canonical name of the local machine, used only when host.properties has no "host"
   * entry.
   */
  private static String getServerName() throws UnknownHostException
  {
    return InetAddress.getLocalHost().getCanonicalHostName();
  }

  /**
   * Ersetzt das erste $HOME im Text durch den Benutzerverzeichnis-Pfad
   * des angegebenen Benutzers.
   *
   * @param text String
   * @param userName Benutzername
   * @return String
   */
  public static String replaceHOME(String text, String userName)
  {
    if (text != null)
    {
      // Only the first "$HOME" is replaced; its length is 5. With USER_PATH "/sas/anwender/" and
      // user "meier", "$HOME/daten" becomes "/sas/anwender/meier/daten".
      int start = text.indexOf("$HOME");
      if (start >= 0)
      {
        StringBuffer buffer = new StringBuffer(text);
        buffer.delete(start, start + 5);
        buffer.insert(start, USER_PATH + userName);
        return buffer.toString();
      }
      else
      {
        return text;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Ersetze $HOME in Pfad durch den Benutzerverzeichnis-Pfad.
   * Uebernimmt den Benutzernamen aus den System-Properties.
   *
   * @param text String
   * @return String
   */
  public static String replaceHOME(String text)
  {
    String userName = System.getProperty("user.name");
    // The user name is lowercased before it is inserted.
    return replaceHOME(text, userName.toLowerCase());
  }

  /**
   * Ersatz des Benutzer-Pfad-Namens durch "$HOME".
   * Uebernimmt den Benutzernamen aus den System-Properties.
   *
   * @param text String
   * @return String
   */
  public static String replaceUserPath(String text)
  {
    String userName = System.getProperty("user.name");
    // The user name is lowercased before matching.
    return replaceUserPath(text, userName.toLowerCase());
  }

  /**
   * Ersatz des Benutzer-Pfad-Namens durch "$HOME".
   *
   * @param text String
   * @param userName Benutzername
   * @return String
   */
  public static String replaceUserPath(String text, String userName)
  {
    if (text != null)
    {
      String path = USER_PATH + userName;
      // The match is exact and case-sensitive, and only the first occurrence is replaced.
      // "/sas/anwender/meier/x" with user "meier" becomes "$HOME/x".
      int start = text.indexOf(path);
      if (start >= 0)
      {
        StringBuffer buffer = new StringBuffer(text);
        buffer.delete(start, start + path.length());
        buffer.insert(start, "$HOME");
        return buffer.toString();
      }
      else
      {
        return text;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Prueft anhand des Home-Verzeichnisses, ob das Programm auf dem
   * (Unix-)SAS-Server laeuft.
   * @return boolean
   */
   public static boolean isServer()
   {
     String home = System.getProperty("user.home");
      // Any home directory that starts with "/" counts as server. A null home counts as client.
      if (home != null && home.startsWith("/"))
      {
        return true;
      }
    return false;
  }

  /**
   * Gibt einen Pfad (Serverpfad unter Unix oder Pfad mit Drive unter
   * Windows) zurueck. Die Path-Trennzeichen innerhalb des Pfades werden der
   * Plattform angepasst. Unter Unix werden sie auf "/", unter Windows auf
   * "\" eingestellt.
   *
   * @param path Pfad
   * @param drive Drive, zum z.B. "z"
   * @return String
   */
  public static String getServerPath (String path, String drive)
  {
    // Unlike replaceHOME, the user name is not lowercased here.
    String userName = System.getProperty("user.name");
    if (isServer())
    {
      // SASServer
      path = path.replace('\\', '/');
      return USER_PATH + "/" + userName + "/" + path;
    }
    else
    {
      // IC
      path = path.replace('/', '\\');
      // Path "a/b" with drive "z" gives "z:\a\b".
      return drive + ":\\" + path;
    }
  }

  public static void callLibName(SubmitInterface submit,
                    String libName, String libDirectoryName)
  {
    // Null or empty selects WORK. The name is not shortened here, unlike normalizeLibName.
    if (libName == null || "".equals(libName))
    {
      libName = "WORK";
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append("libname ");
    buffer.append(libName);
    buffer.append(" \"");
    // The directory goes in verbatim between double quotes. Name "daten" and directory "/x" give:
    // libname daten "/x";
    buffer.append(libDirectoryName);
    buffer.append("\";");
    submit.setProgramText(buffer.toString());
  }


  //----------------------------------------------------------------------------
  /**
   * Liefert "WORK" fuer einen leeren Bibliotheksnamen, sonst den auf
   * hoechstens 8 Zeichen gekuerzten Namen.
   * @param libName String
   * @return String
   */
  public static String normalizeLibName(String libName)
  {
    if (libName == null || "".equals(libName))
    {
      return "WORK";
    }
    else if (libName.length() > 8)
    {
      // "statistik1" is cut to "statisti".
      return libName.substring(0, 8);
    }
    else
    {
      return libName;
    }
  }

  /**
   * Bibliotheksnamen oder Member-Namen legal?
   * 1 bis 32 Zeichen aus A-Z, a-z, 0-9 und _,
   * 1. Zeichen Buchstabe oder _
   * @param sasName SAS-Name
   * @return boolean
   */
  public static boolean isSasName(String sasName)
  {
    if (sasName == null)
    {
      return false;
    }
    if (sasName.length() == 0 || sasName.length() > 32)
    {
      return false;
    }
    char[] charArray = sasName.toCharArray();
    int n = charArray.length;
    for (int i = 0; i < n; i++)
    {
      char ch = charArray[i];
      // Ersten Buchstabe _ oder Buchstabe?
      if (i == 0 && (!isLetter(ch) && ch != '_'))
      {
        return false;
      }
      // a-Z0-9_
      if (!isLegalSasChar(ch))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Normalisiert einen String zum Bibliotheksnamen oder Member-Namen.
   * Aus Umlauten werden ASCII-Buchstaben, andere unzulaessige Zeichen
   * werden entfernt.
   * Beginnt der String mit kein _ oder Buchstaben, wird "_" vorangestellt.
   * Das Ergebnis wird auf 32 Zeichen gekuerzt.
   * @param sasName String
   * @return String
   */
  public static String normalizeSasName(String sasName)
  {
    if (sasName != null)
    {
      char[] charArray = sasName.toCharArray();
      StringBuffer buffer = new StringBuffer();
      int n = charArray.length;
      for (int i = 0; i < n; i++)
      {
        // The converted character is tested, so a leading "ä" counts as the letter "a".
        char ch = convertChar(charArray[i]);
        // Ersten Buchstabe _ oder Buchstabe?
        if (i == 0 && (!isLetter(ch) && ch != '_'))
        {
          // "_" is prepended, and a legal character such as a digit is still kept. "1abc" gives
          // "_1abc" and "-x" gives "_x". An empty input gives "".
          buffer.append('_');
        }
        // a-Z0-9_
        if (isLegalSasChar(ch))
        {
          buffer.append(ch);
        }
      }
      // The length limit applies after "_" has been prepended.
      if (buffer.length() <= 32)
      {
        return buffer.toString();
      }
      else
      {
        // abschneiden, falls zu lang
        return buffer.substring(0, 32);
      }
    }
    else
    {
      return null;
    }
  }

  // a-zA-Z
  private static final boolean isLetter(char ch)
  {
    return (ch >= 'A' && ch <= 'Z') ||
        (ch >= 'a' && ch <= 'z');
  }

  // a-Z0-9_
  private static final boolean isLegalSasChar(char ch)
  {
    if (ch >= 'A' && ch <= 'Z')
    {
      return true;
    }
    if (ch >= 'a' && ch <= 'z')
    {
      return true;
    }
    if (ch >= '0' && ch <= '9')
    {
      return true;
    }
    if (ch == '_')
    {
      return true;
    }
    return false;
  }

  private static final char convertChar(char ch)
  {
    // Only these six umlauts are mapped. Any other non-ASCII character, for example "ß", passes
    // unchanged and is then dropped as illegal.
    switch (ch)
    {
      case 'ä': return 'a';
      case 'ö': return 'o';
      case 'ü': return 'u';
      case 'Ä': return 'A';
      case 'Ö': return 'O';
      case 'Ü': return 'U';
      default: return ch;
    }
  }
  //----------------------------------------------------------------------------

  //----------------------------------------------------------------------------
  /**
   * Initialisieren
   */
  private static void init()
  {
    try
    {
      // Each key overrides its default only if it is present. An exception stops all later
      // overrides, and it is only logged.
      Properties prop = ResourceMgr.getProperties("quasavik/util/host.properties");
      String value = null;
      value = prop.getProperty("host");
      if (value != null)
      {
        PRIVATE_HOST = value;
      }
      else
      {
        PRIVATE_HOST = getServerName();
      }
      value = prop.getProperty("web-host");
      if (value != null)
      {
        PRIVATE_WEB_HOST = value;
      }
      else
      {
        PRIVATE_WEB_HOST = "http://" + PRIVATE_HOST;
      }
      value = prop.getProperty("user-path");
      if (value != null)
      {
        PRIVATE_USER_PATH = value;
      }
      value = prop.getProperty("group-path");
      if (value != null)
      {
        PRIVATE_GROUP_PATH = value;
      }
      value = prop.getProperty("pseudo-r");
      if (value != null)
      {
        PRIVATE_PSEUDO_R = value;
      }
      value = prop.getProperty("pseudo-a");
      if (value != null)
      {
        PRIVATE_PSEUDO_A = value;
      }
    }
    catch (Exception ex)
    {
      LOG.error(ex);
    }
  }

}
