/*
 * Integration tests for MetadatenServer against a live metadata server. Each test builds its own
 * connection from the four connection fields, creates, reads, changes or removes Person entries,
 * and closes the connection at the end. setUp runs tearDown, so the fixed account test3-e is
 * deleted before and after every test; that lets testAddRemoveUser and testAddUser use the same
 * name. Only public methods whose names start with "test" are run by JUnit 3, so the methods
 * starting with "xtest" stay idle. Tests that add a person check the name, display name,
 * description and the domain of its first login.
 */
package quasavik.sas.metadaten;

import com.sas.metadata.AssociationList;
import com.sas.metadata.AuthenticationDomain;
import com.sas.metadata.Login;
import com.sas.metadata.MdException;
import com.sas.metadata.Person;

import quasavik.sas.Util;

import java.util.Iterator;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Integration tests against a live metadata server. Each test opens its own connection; tearDown
 * closes it also when an assertion fails.
 */
public class MetadatenUserTest extends TestCase {
  
  /**
   * Used only by xtestAuflistenKennungen, which writes the user list at debug level.
   */
  private final static Log LOG = LogFactory.getLog(MetadatenUserTest.class.getName());
  
  /**
   * Connection settings shared by all tests and by tearDown; every MetadatenServer here is built
   * from them, always with false as the last argument.
   */
  private String port = "8561";
  private String server = "sas-01e.server.example";
  private String kennung92 = "sasadm@saspw";
  private String password = Util.PSEUDO_A;
  
  
  /** A test3-e left by another test or an earlier run is removed first, whatever the order. */
  protected void setUp() throws Exception {
    tearDown();
  }
  
  
  /** Runs also after a failed test: removes test3-e and closes the connection. */
  protected void tearDown() throws Exception {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    if (mdtServer.existsUser("test3-e")) {
      mdtServer.removeUser("test3-e");
    }
    mdtServer.closeConnection();
  }
  
  
  public void testAddRemoveUser() throws MetadatenServerException, MdException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    
    String anzeigeName = "Test3, E";
    String userName = "test3-e";
    String information = "Neuer Eintrag für Test";
    // Count of all users before the add; the check after removeUser needs the add and remove pair
    // to leave this total unchanged.
    int anzahlUser = mdtServer.getMapAlleUser().size();
    
    mdtServer.addUser(userName, anzeigeName, information);
    
    Person person = mdtServer.getPerson(userName);
    assertNotNull(person);
    
    String vglName = person.getName();
    assertEquals(userName, vglName);
    
    String anzeige = person.getDisplayName();
    assertEquals(anzeigeName, anzeige);

    String beschreibung = person.getDesc();
    assertEquals(information, beschreibung);

    AssociationList logins = person.getLogins();
    assertNotNull(logins);

    // The test expects addUser to have created at least one login and reads only the first one.
    Login login = (Login) logins.get(0);
    AuthenticationDomain domain = login.getDomain();
    assertNotNull(domain);
    assertEquals("DefaultAuth", domain.getName());

    mdtServer.removeUser(userName);

    assertEquals(anzahlUser, mdtServer.getMapAlleUser().size());

    mdtServer.closeConnection();
  }
  
  
  /**
   * Unlike testAddRemoveUser, this test does not remove test3-e itself; tearDown does.
   */
  public void testAddUser() throws MetadatenServerException, MdException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    
    String anzeigeName = "Test3, E";
    String userName = "test3-e";
    String information = "Neuer Eintrag für Test";
    mdtServer.getMapAlleUser().size();
    
    mdtServer.addUser(userName, anzeigeName, information);
    
    // existsUser is the same check tearDown relies on, so it must report the new entry right after
    // addUser.
    assertTrue(mdtServer.existsUser(userName));
    
    Person person = mdtServer.getPerson(userName);
    assertNotNull(person);
    
    String vglName = person.getName();
    assertEquals(userName, vglName);
    
    String anzeige = person.getDisplayName();
    assertEquals(anzeigeName, anzeige);

    String beschreibung = person.getDesc();
    assertEquals(information, beschreibung);

    AssociationList logins = person.getLogins();
    assertNotNull(logins);

    Login login = (Login) logins.get(0);
    AuthenticationDomain domain = login.getDomain();
    assertNotNull(domain);
    assertEquals("DefaultAuth", domain.getName());

    mdtServer.closeConnection();
  }
  
  
  /**
   * Adds test_tk-t, sets its password twice and removes it; tearDown only looks for test3-e, so
   * this user stays on the server if a call before removeUser throws.
   */
  public void xtestChangePassword() throws MetadatenServerException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    String userName = "test_tk-t";
    
    mdtServer.addUser(userName, "-", "-");
    mdtServer.changePassword(userName, "PASSWORT_PLATZHALTER_1");
    mdtServer.changePassword(userName, "PASSWORT_PLATZHALTER_2");
    mdtServer.removeUser(userName);

    mdtServer.closeConnection();
  }
  
  
  public void xtestRemoveUserFehler() throws MetadatenServerException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    String userId = "test3xyz-e";
    int anzahlUser = mdtServer.getMapAlleUser().size();
    
    // Removing a user ID that does not exist must throw MetadatenServerException; reaching fail
    // means removeUser returned normally.
    try {
      mdtServer.removeUser(userId);
      fail("Die UserId " + userId + " wurde nicht gelöscht.");  
    } catch (MetadatenServerException e) {}

    // A failed removal must not change the number of users.
    assertEquals(anzahlUser, mdtServer.getMapAlleUser().size());

    mdtServer.closeConnection();
  }

  
  /**
   * Relies on an existing account beispiel-a with exactly one login whose user ID equals the
   * account name.
   */
  public void testGetPerson() throws MetadatenServerException, MdException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    
    Person person = mdtServer.getPerson("beispiel-a");
    assertEquals(1, person.getLogins().size());
    
    Login login = (Login) person.getLogins().get(0);
    assertEquals("beispiel-a", login.getUserID());
    
    mdtServer.closeConnection();
  }
  
  
  public void xtestAuflistenKennungen() throws MetadatenServerException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    Map mapUserIds = mdtServer.getMapAlleUser();

    assertTrue(mapUserIds.size() > 0);
    // Each entry maps a user ID (key) to a name (value), both cast to String.
    Iterator it = mapUserIds.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      String userID = (String) entry.getKey();
      String name = (String) entry.getValue();
      LOG.debug("UserID, Name: " + userID + ", " + name);
    }
    
    mdtServer.closeConnection();
  }
  
  
  /**
   * updateUser is called twice with different names and the same description; after each call the
   * person is read again by user ID, so the lookup must still find it after its name changes.
   */
  public void xtestUpdateUser() throws MetadatenServerException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    
    String userID = "test_tk-t";
    String name1 = "Test_testkennung";
    String information = "Testkennung für Java-Metadaten";
    String name2 = "Test_Testkennung (test_tk-t)";

    mdtServer.addUser(userID, "-", "-");
    mdtServer.updateUser(userID, name1, information);
    
    Person person = mdtServer.getPerson(userID);
    String beschreibung = person.getDesc();
    assertEquals(information, beschreibung);
    assertEquals(name1, person.getName());

    mdtServer.updateUser(userID, name2, information);
    person = mdtServer.getPerson(userID);
    assertEquals(name2, person.getName());
    beschreibung = person.getDesc();
    assertEquals(information, beschreibung);

    mdtServer.removeUser(userID);
    
    mdtServer.closeConnection();
  }
  
  
  /**
   * getDefaultAuth must return the domain named DefaultAuth, the same domain the add tests expect
   * on a new login.
   */
  public void xtestGetDefaultAuth() throws MetadatenServerException {
    MetadatenServer mdtServer = new MetadatenServer(server, port, kennung92, password, false);
    AuthenticationDomain domain = mdtServer.getDefaultAuth();
    assertNotNull(domain);
    assertEquals("DefaultAuth", domain.getName());

    mdtServer.closeConnection();
  }

}
