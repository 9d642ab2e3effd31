/*
 * Tests the metadata server client against a repository loaded from text files: each test
 * connects, changes users, groups and memberships, and checks the results through the same client.
 * setUp copies the user and metadata fixtures to temporary files and points the sas.users and
 * sas.metadata system properties at them, so every test starts from the same data and no change
 * reaches the fixtures; tearDown clears the properties and deletes the copies. Errors are checked
 * by the code of MetadatenServerException: 1 for a rejected password, 2 for every other failure
 * exercised here.
 */
package quasavik.sas.metadaten;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import com.sas.metadata.Login;
import com.sas.metadata.Person;

import junit.framework.TestCase;
import quasavik.sas.CryptoUtils;
import quasavik.sas.Util;

/**
 * MetadatenServer against the metadata stand-in (stubs/java/com/sas/metadata), each test on a
 * fresh repository from a copy of stubs/data/sas-metadata.txt and on a copy of the SAS accounts.
 */
public class MetadatenServerTest extends TestCase
{
  private File users;
  private File metadaten;

  protected void setUp() throws Exception
  {
    users = File.createTempFile("sas-users", ".properties");
    metadaten = File.createTempFile("sas-metadata", ".txt");
    Files.copy(new File("stubs/data/sas-users.properties").toPath(), users.toPath(),
      java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    Files.copy(new File("stubs/data/sas-metadata.txt").toPath(), metadaten.toPath(),
      java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    System.setProperty("sas.users", users.getPath());
    System.setProperty("sas.metadata", metadaten.getPath());
  }

  protected void tearDown()
  {
    System.clearProperty("sas.users");
    System.clearProperty("sas.metadata");
    users.delete();
    metadaten.delete();
  }

  /**
   * Every test connects with the same host, port, user and Util.PSEUDO_A; testFalschesPasswort
   * passes a value from CryptoUtils.encrypt in the same place.
   */
  private static MetadatenServer verbinden() throws MetadatenServerException
  {
    return new MetadatenServer("localhost", "8561", "sasadm@saspw", Util.PSEUDO_A, false);
  }

  public void testUser() throws Exception
  {
    MetadatenServer md = verbinden();
    // Counted before adding, so the final check shows that removeUser takes back exactly the one
    // entry.
    int anzahl = md.getMapAlleUser().size();
    md.addUser("test3-e", "Test3", "E", "Neuer Eintrag");
    assertTrue(md.existsUser("test3-e"));
    Person person = md.getPerson("test3-e");
    assertEquals("test3-e", person.getName());
    // addUser builds the display name from the second and third arguments and the id: Test3 and E
    // give "Test3, E (test3-e)".
    assertEquals("Test3, E (test3-e)", person.getDisplayName());
    assertEquals("Neuer Eintrag", person.getDesc());
    // addUser also creates one Login with the id as UserID in the DefaultAuth domain.
    assertEquals(1, person.getLogins().size());
    Login login = (Login) person.getLogins().get(0);
    assertEquals("test3-e", login.getUserID());
    assertEquals("DefaultAuth", login.getDomain().getName());
    assertEquals("test3-e", md.getMapAlleUser().get("test3-e"));

    // updateUser stores the display name as given, without the pattern that addUser applies.
    md.updateUser("test3-e", "Anders", "Info");
    person = md.getPerson("test3-e");
    assertEquals("Anders", person.getDisplayName());
    assertEquals("Info", person.getDesc());
    md.changePassword("test3-e", "neu");

    md.removeUser("test3-e");
    assertFalse(md.existsUser("test3-e"));
    assertEquals(anzahl, md.getMapAlleUser().size());
    md.closeConnection();
  }

  /** Also a group with a nested group among its members. */
  public void testGruppe() throws Exception
  {
    // Appended before connecting so the repository loads it; Obergruppe then has the group
    // Beispielgruppe and the user beispiel-b as members.
    Files.write(metadaten.toPath(), "IdentityGroup|Obergruppe|Beispielgruppe,beispiel-b\n".getBytes(),
      StandardOpenOption.APPEND);
    MetadatenServer md = verbinden();
    md.addGruppe("Team");
    assertTrue(md.existsGruppe("Team"));
    assertTrue(md.getListAlleGruppen().contains("Team"));
    md.addGruppenUser("Team", md.getPerson("beispiel-b"));
    List mitglieder = md.getGruppenUser("Team");
    assertEquals(1, mitglieder.size());
    assertEquals("beispiel-b", ((Person) mitglieder.get(0)).getName());
    md.removeGruppenUser("Team", "beispiel-b");
    assertEquals(0, md.getGruppenUser("Team").size());
    md.removeGruppe("Team");
    assertFalse(md.existsGruppe("Team"));
    // Removing beispiel-b leaves Obergruppe with one member, the nested group Beispielgruppe.
    md.removeGruppenUser("Obergruppe", "beispiel-b");
    assertEquals(1, md.getGruppenUser("Obergruppe").size());
    md.closeConnection();
  }

  /** Values with an apostrophe, a double quote or an ampersand are found, and only they. */
  public void testSuchwerte() throws Exception
  {
    MetadatenServer md = verbinden();
    // Each value holds a quote character, an ampersand or angle brackets; creating users and
    // groups under them and finding them again shows such values are matched exactly.
    String[] werte = { "o'neil", "x\"y", "a&b<c>" };
    for (int i = 0; i < werte.length; i++)
    {
      md.addUser(werte[i], "", "");
      md.addGruppe(werte[i]);
    }
    for (int i = 0; i < werte.length; i++)
    {
      assertEquals(werte[i], md.getPerson(werte[i]).getName());
      assertTrue(md.existsGruppe(werte[i]));
    }
    try
    {
      // A value containing both a single and a double quote is refused with code 2 instead of
      // being searched.
      md.existsUser("o'neil\"x");
      fail("Wert mit beiden Anführungszeichen gesucht");
    }
    catch (MetadatenServerException ex)
    {
      assertEquals(2, ex.getErrorCode());
    }
  }

  /** Display name rules and ids that exist already. */
  public void testAddUserRegeln() throws Exception
  {
    MetadatenServer md = verbinden();
    // "-" for both name parts gives an empty display name.
    md.addUser("leer-l", "-", "-", "x");
    assertEquals("", md.getPerson("leer-l").getDisplayName());
    // Adding an id that differs from beispiel-a only in case must leave the display name of
    // beispiel-a unchanged.
    md.addUser("BEISPIEL-A", "Neu");
    assertEquals("Beispiel, A (beispiel-a)", md.getPerson("beispiel-a").getDisplayName());
    try
    {
      // Refused with code 2 because the fixture already has an entry named "Muster, M", as the
      // failure message states.
      md.addUser("muster-m", "Muster, M");
      fail("muster-m ist unter dem Namen 'Muster, M' eingetragen");
    }
    catch (MetadatenServerException ex)
    {
      assertEquals(2, ex.getErrorCode());
    }
  }

  /** Unknown ids and groups, a group added twice, a member not in the group. */
  public void testFehler() throws Exception
  {
    MetadatenServer md = verbinden();
    int anzahl = md.getMapAlleUser().size();
    // Team is created first so that adding it again in case 2 fails.
    md.addGruppe("Team");
    String[] faelle = { "removeUser", "changePassword", "addGruppe", "getGruppenUser",
      "removeGruppenUser", "removeGruppe" };
    for (int i = 0; i < faelle.length; i++)
    {
      try
      {
        // The index picks the call to try; each must throw with code 2, and fail is reached only
        // when a call returns normally.
        switch (i)
        {
          case 0: md.removeUser("niemand-x"); break;
          case 1: md.changePassword("niemand-x", "pw"); break;
          case 2: md.addGruppe("Team"); break;
          case 3: md.getGruppenUser("Keine"); break;
          // beispiel-b is not a member of Beispielgruppe, so the removal must fail.
          case 4: md.removeGruppenUser("Beispielgruppe", "beispiel-b"); break;
          default: md.removeGruppe("Keine");
        }
        fail(faelle[i] + " ohne Fehler");
      }
      catch (MetadatenServerException ex)
      {
        assertEquals(faelle[i], 2, ex.getErrorCode());
      }
    }
    // The failed calls must leave the user count and the membership of Beispielgruppe as they
    // were.
    assertEquals(anzahl, md.getMapAlleUser().size());
    assertEquals(1, md.getGruppenUser("Beispielgruppe").size());
  }

  public void testFalschesPasswort()
  {
    try
    {
      // The wrong password goes through CryptoUtils.encrypt like the other calls' password
      // argument, so only its value differs and the constructor rejects it with code 1.
      new MetadatenServer("localhost", "8561", "sasadm@saspw", CryptoUtils.encrypt("falsch"), false);
      fail("Verbindung mit falschem Passwort");
    }
    catch (MetadatenServerException ex)
    {
      assertEquals(1, ex.getErrorCode());
    }
  }
}
