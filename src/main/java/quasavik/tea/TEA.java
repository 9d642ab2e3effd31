/*
 * Looks up an account over HTTPS. getInfo appends the URL-encoded name to TEA_URL, getTEAString
 * reads the whole response as UTF-8 text, and parseTEAString splits that text at "<br>" into
 * key=value pairs that become a TEAInfo. Errors while building the URL or reading the response
 * become TEAException. A response without uidNumber becomes TEANotFoundException. No state is kept
 * between calls.
 */
package quasavik.tea;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class TEA {

  public static final String TEA_URL = "https://tea1.server.example/LDAPExplorer/tools/abfrage.php?kennung=";


  public TEAInfo getInfo(String userName) throws TEAException, TEANotFoundException {
    try {
      // URLEncoder turns a space into + and other reserved characters into %XX escapes, so the
      // name cannot break the query string.
      URL teaUrl = new URL(TEA_URL + (userName == null ? null : URLEncoder.encode(userName, "UTF-8")));
      return parseTEAString(userName, getTEAString(teaUrl));
    } catch (MalformedURLException | UnsupportedEncodingException ex) {
      throw new TEAException("");
    }
  }



  /**
   * So anlegen des String, dass man Umlaute ebenfalls lesen kann
   * @param teaUrl
   * @return  Antwort
   */
  private String getTEAString(URL teaUrl) throws TEAException {
    // A failure while opening or reading the URL closes the reader and throws a TEAException
    // that names it.
    BufferedReader in = null;
    try {
      in = new BufferedReader(
                          new InputStreamReader(teaUrl.openStream(),  Charset.forName ("UTF8")));
      String inputLine;
      StringBuffer content = new StringBuffer();

      // readLine strips line ends, so each line gets '\n' back and line breaks survive in the text
      // handed to the parser.
      while ((inputLine = in.readLine()) != null){
          content.append(inputLine);
          content.append('\n');
      }

      in.close();
      return content.toString();
    } catch (Exception ex) {
      try {
        if (in != null) in.close();
      } catch (Exception e) {}
      throw new TEAException(ex.toString());
    }
  }



  private TEAInfo parseTEAString(String userName, String teaString) throws TEANotFoundException {
    Map<String, String> map = new HashMap<String, String>();
    int index=0, indexAlt=0;

    // Only text before a "<br>" is parsed. For example, "sn=Muster<br>uidNumber=1234<br>rest"
    // yields "sn=Muster" and "uidNumber=1234", and "rest" is ignored.
    index = teaString.indexOf("<br>");
    while (index >= 0) {
      String token =  teaString.substring(indexAlt, index);

      if (token != null) {
        int indexToken = token.indexOf("=");
        // indexToken > 0 skips tokens without '=' and tokens with an empty key; an empty value is
        // still stored.
        if (indexToken > 0 && indexToken < token.length() ) {
          String key = token.substring(0, indexToken).trim();
          String value = token.substring(indexToken+1, token.length()).trim();

          // If a key appears more than once, the first value wins.
          if (map.containsKey(key) == false) {
            map.put(key, value);
          }
        }
      }

      // Skips the four characters of "<br>".
      indexAlt = index+4;
      index = teaString.indexOf("<br>", indexAlt);
    }

    String uidString = map.get("uidNumber");
    if (uidString == null) {
      throw new TEANotFoundException("Die Benutzerkennung  " + userName + "  besitzt keine UID.");
    }

    String vorname  = map.get("givenName");
    String nachname = map.get("sn");
    String email    = map.get("mail");
    String anrede   = map.get("vocation");
    // Only "Herr", in any letter case, gives true; a missing or different vocation gives false.
    boolean isMaennlich = "Herr".equalsIgnoreCase(anrede);
    // A uidNumber that is not an integer makes parseInt throw NumberFormatException, which getInfo
    // does not catch.
    int uid         = Integer.parseInt(uidString);
    String telefon  = map.get("telephoneNumber");
    String telefonIntern = "";
    // The last four characters form the internal number, e.g. "030 1234-5678" gives "5678"; a
    // missing or shorter number gives "".
    if (telefon != null && telefon.length() >= 4) {
      telefonIntern = telefon.substring(telefon.length()-4);
    }
    // The two values are joined with no separator, e.g. "B" and "204" give "B204".
    String zimmer   = map.get("houseIdentifier") + map.get("roomNumber");
    String gruppe   = map.get("gouvernmentOrganizationalUnit");
    String gruppenBeschreibung   = map.get("gouvernmentOrganizationalUnitDescription");

    return new TEAInfo(userName, vorname, nachname, email, isMaennlich, anrede, uid, telefon, telefonIntern, zimmer, gruppe, gruppenBeschreibung);
  }

}
