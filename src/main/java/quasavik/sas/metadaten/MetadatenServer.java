package quasavik.sas.metadaten;

import com.sas.metadata.AssociationList;
import com.sas.metadata.AuthenticationDomain;
import com.sas.metadata.CMetadata;
import com.sas.metadata.IdentityGroup;
import com.sas.metadata.Login;
import com.sas.metadata.MdException;
import com.sas.metadata.MdObjectFactory;
import com.sas.metadata.MdObjectStore;
import com.sas.metadata.MdServerStore;
import com.sas.metadata.MetadataUtil;
import com.sas.metadata.MetadataWorkspace;
import com.sas.metadata.Person;

import quasavik.sas.CryptoUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Klasse bietet nicht alle Klassen der Metadatenserver-Programm-Bibliothek an,
 * sondern bietet eigene Methoden umständlich sind.
 * 
 * Achtung: einige Methoden betreffen die asoziierte Aufteilung zwischen einem
 * User und einer Kennung.
 */
public class MetadatenServer
{

   private MetadataWorkspace   _workspace;

   private MdObjectFactory     _mdFactory   = MdObjectFactory
                                                  .getInstance();
   private CMetadata           _repository;
   /**
    * getRepository compares this name ignoring case.
    */
   private final static String REPOSITORY   = "foundation";
   /**
    * Keeps openConnection from opening the workspace twice; closeConnection resets it.
    */
   private boolean             _isConnection;

   /**
    * Fetched once when connecting and reused for every Login that addUser creates.
    */
   private AuthenticationDomain defAuthDomain;

   private static final Log     LOG          = LogFactory
                                                  .getLog(
                                                      MetadatenServer.class
                                                          .getName());


   /**
    * Connects at once. Failures of the connection or of the DefaultAuth lookup surface as
    * MetadatenServerException.
    */
   public MetadatenServer(String serverName, String port, String kennung,
      String password, boolean isLog) throws MetadatenServerException
   {

      // Set before connecting, so the setting is already in effect when the connection is made.
      _mdFactory.setLoggingEnabled(isLog);
      openConnection(serverName, port,kennung, password);
   }


   /**
    * 
    * @param serverName
    * @param port
    * @param kennung
    * @param password
    * @throws MetadatenServerException
    */
   private void openConnection(String serverName, String port, String kennung,
      String password) throws MetadatenServerException
   {
      // A second call on a connected instance does nothing, so the workspace is opened only once.
      if (_isConnection)
      {
         return;
      }
      try
      {
         _workspace = MetadataWorkspace.getWorkspace();
         // The password passes through CryptoUtils.decrypt, so callers of the constructor hand in
         // the encrypted form.
         _workspace.makeOMRConnection(serverName, port, kennung,
            CryptoUtils.decrypt(password));
         _isConnection = true;
         // This must follow the connection, because getDefaultAuth queries the server. addUser
         // attaches every new Login to this cached domain. If this lookup fails, _isConnection is
         // already true.
         defAuthDomain = getDefaultAuth();
      }
      catch (RemoteException ex)
      {
         LOG.error("Remote", ex);
         throw new MetadatenServerException(
            1,
            "Keine Verbindung zum Metadaten-Server.", ex);
      }
      catch (MdException ex)
      {
         LOG.error("Md", ex);
         throw new MetadatenServerException(
            1,
            "Keine Verbindung zum Metadaten-Server.", ex);
      }
   }


   /**
    * OMR-Connection wird geschlossen.
    * 
    * @throws MetadatenServerException
    */
   public void closeConnection() throws MetadatenServerException
   {
      try
      {
         // _repository and defAuthDomain stay cached after closing.
         _workspace.closeOMRConnection();
         _isConnection = false;
      }
      catch (RemoteException e)
      {
         throw new MetadatenServerException(
            2,
            "Fehler beim Beenden der MetadatenServer-Verbindung.", e);
      }
   }


   /**
    * Neuen User ohne Information eintragen.
    * 
    * @param userName
    * @param anzeigeName
    * @throws MetadatenServerException
    */
   public void addUser(String userName, String anzeigeName)
      throws MetadatenServerException
   {
      // Stores an empty description.
      addUser(userName, anzeigeName, "");

   }


   /**
    * 
    * @param userName
    * @param nachname
    * @param vorname
    * @param information
    * @throws MetadatenServerException
    */
   public void addUser(String userName, String nachname, String vorname,
      String information) throws MetadatenServerException
   {
      // Both names given as "-" means no name is known, and the display name is left empty.
      if (nachname.equals("-") && vorname.equals("-"))
      {
         addUser(userName, "", information);
      }
      else
      {
         // Example: userName "ab12", nachname "Xx" and vorname "Yy" give the display name "Xx, Yy
         // (ab12)".
         addUser(userName, nachname + ", " + vorname + " (" + userName + ")",
            information);
      }
   }


   /**
    * Neuen User eintragen in ein existentes Repository.
    * 
    * Sollte im Metadatenserver schon eine User unter dieser Kennung
    * eingetragen sein, wird das ignoriert. Es sei den, die Kennung ist aus
    * Unterschieden von Groß- und Kleinschreibung der tatsächlich eingetragen
    * Kennung. Dann wird eine Fehlermeldung geliefert.
    * 
    * Es wird immer die user in der Authentication-Domain "DefaultAuth" bei der
    * Erstellung genutzt.
    * 
    * @param userName
    * @param anzeigeName
    * @param information
    * @throws MetadatenServerException
    */
   public void addUser(String userName, String anzeigeName, String information)
      throws MetadatenServerException
   {
      try
      {
         /* Repository ermitteln */
         _repository = getRepository();

         /*
          * Existiert die Person schon?
          */
         if (existsUser(userName))
         {
            // existsUser also reports true for several matches, and getPerson then fails. For one
            // match the Person whose Login carries this UserID is loaded to compare its Name.
            Person person = getPerson(userName);
            String vglName = person.getName();
            // New persons get the UserID as their Name, so a Name that differs only in case is
            // accepted. The call then returns without changing the display name or the
            // information. Any other Name is reported as a conflict.
            if (!userName.equalsIgnoreCase(vglName))
            {
               throw new MetadatenServerException(
                  2,
                  "Die Kennung " + userName + " ist schon unter dem Namen "
                     + vglName + " eingetragen");
            }
            // TODO Namens Abgleich vornehmen ?
            return;
         }

         // Unterrepository ermitteln
         // der substring schneidet den ".Server" Teil vorher ab
         String reposFQID = _repository.getFQID();
         // Drops everything up to and including the first dot of the FQID, e.g. "X.Y" gives "Y".
         // Without a dot, indexOf returns -1 and the whole FQID is used.
         String reposID = reposFQID.substring(reposFQID.indexOf('.') + 1);

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         // The UserID becomes the Person's Name, and the duplicate check above relies on that.
         Person person = (Person) MdObjectFactory
            .createComplexMetadataObject(myStore, userName, // Kennung
               "Person", // Typ (Class) Name
               reposID); // Repository

         person.setDisplayName(anzeigeName); // Anzeigename

         person.setDesc(information);

         // Neuen Login anlegen
         Login login = (Login) MdObjectFactory.createComplexMetadataObject(
            myStore, null, // QualifiedName
            "", // Data
            "Login", reposID);

         // User ID ist eine vom User gewünschte ID
         login.setUserID(userName);

         // Default-Authentication-Domain setzen
         login.setDomain(defAuthDomain);

         // The new Login is reachable only through the Person's Logins association. Both are
         // written with the single updateMetadataAll call.
         person.getLogins().add(login);
         person.updateMetadataAll();

         myStore.dispose();
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2,
            "Der User konnte nicht eingetragen werden.", ex);
      }

   }


   /**
    * 
    * @param userID
    * @param name
    * @throws MetadatenServerException
    */
   public void updateUser(String userID, String name)
      throws MetadatenServerException
   {
      // Clears the description by replacing it with an empty string.
      updateUser(userID, name, "");
   }


   /**
    * Es muss eine UserID sein, die eingetragen ist, sonst wird eine neuer User
    * eingetragen.
    * 
    * @param userID
    * @param name
    * @param information
    * @throws MetadatenServerException
    */
   public void updateUser(String userID, String name, String information)
      throws MetadatenServerException
   {
      // An unknown UserID is added instead of updated.
      if (!existsUser(userID))
      {
         addUser(userID, name, information);
         return;
      }

      try
      {
         _repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT" + " search=\"Person[Logins/Login[@UserID="
            + suchWert(userID) + "]]\"/>";

         /* Personen ermitteln */
         List personen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            _repository.getFQID(), // repositoryID
            "Person", // className
            388,
            sOptions); // xmlSelectStr

         // As in removeUser, exactly one Person must match this UserID.
         if (personen.size() != 1)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, "Die UserID " + userID
                  + " ist " + personen.size() + " mal vorhanden.");
         }
         Person person = (Person) personen.get(0);
         // Both the display name and the description are overwritten.
         person.setDisplayName(name);
         person.setDesc(information);

         person.updateMetadataAll();

         myStore.dispose();

      }
      catch (MdException e)
      {
         throw new MetadatenServerException(
            2, "Aufruf Update User.", e);
      }

   }


   /**
    * Es wird soweit es geht, der User gelöscht.
    * 
    * @param userName
    * @throws MetadatenServerException
    */
   public void removeUser(String userName) throws MetadatenServerException
   {

      MdObjectStore myStore = null;
      try
      {
         /* Repository ermitteln */
         CMetadata repository = getRepository();

         myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT"
            + " search=\"Person[Logins/Login[@UserID=" + suchWert(userName) + "]]\"/>";

         /* Personen ermitteln */
         List personen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "Person", // className
            388,
            sOptions); // xmlSelectStr

         // Deletion requires exactly one Person with this UserID. None or several matches are
         // reported, and nothing is deleted.
         if (personen.size() != 1)
         {
            if (personen.size() == 0)
            {
               throw new MetadatenServerException(
                  2, "Die UserID " + userName
                     + " ist nicht vorhanden.");
            }
            else
            {
               throw new MetadatenServerException(
                  2, "Die UserID " + userName
                     + " ist " + personen.size() + " mal vorhanden.");
            }
         }

         Person person = (Person) personen.get(0);
         MdObjectFactory.deleteMetadataObject(person);
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "Die UserID " + userName
               + " konnte nicht gelöscht werden.", ex);
      }
      finally
      {
         // Also when the UserID is missing or duplicated, or the deletion fails.
         if (myStore != null)
         {
            myStore.dispose();
         }
      }

   }


   /**
    * 
    * @param userID
    * @param newPassword
    * @throws MetadatenServerException
    */
   public void changePassword(String userID, String newPassword)
      throws MetadatenServerException
   {
      try
      {
         /* Repository ermitteln */
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT"
            + " search=\"Person[Logins/Login[@UserID=" + suchWert(userID) + "]]\"/>";

         /* Personen ermitteln */
         List personen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "Person", // className
            388,
            sOptions); // xmlSelectStr

         // As in removeUser, exactly one Person must match this UserID.
         if (personen.size() != 1)
         {
            myStore.dispose();
            if (personen.size() == 0)
            {
               throw new MetadatenServerException(
                  2, "Die UserID " + userID
                     + " ist nicht vorhanden.");
            }
            else
            {
               throw new MetadatenServerException(
                  2, "Die UserID " + userID
                     + " ist " + personen.size() + " mal vorhanden.");
            }
         }

         Person person = (Person) personen.get(0);
         Person personDetail = (Person) MdObjectFactory
            .createComplexMetadataObject(myStore, // store
               null, // qualified name
               person.getName(),
               person.getCMetadataType(), person.getId(), null);

         AssociationList logins = person.getLogins();
         // Only the first Login of the Person gets the new password, so the Person needs at least
         // one Login. The new password is stored as given, without CryptoUtils.decrypt.
         Login login = (Login) logins.get(0);
         login.setPassword(newPassword);

         person.updateMetadataAll();

         myStore.dispose();
      }

      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2,
            "Das Passwort für die UserID " + userID
               + " konnte nicht geändert werden", ex);
      }

   }


   /**
    * Ob die Kennung schon unter Metadatenserver eingetragen ist.
    * 
    * @param userID String - Kennung des Benutzers
    * @return true, wenn die Kennung eingetragen ist, ansonsten false
    * @throws MetadatenServerException
    */
   public boolean existsUser(String userID) throws MetadatenServerException
   {

      boolean exists = false;

      try
      {
         _repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT"
            + " search=\"Person[Logins/Login[@UserID=" + suchWert(userID) + "]]\"/>";

         List personen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            _repository.getFQID(), // repositoryID
            "Person", // className
            388, sOptions); // xmlSelectStr

         // Several matches count as existing too; only zero matches give false.
         if (personen.size() != 0)
         {
            exists = true;
         }
         else
         {
            exists = false;
         }
         myStore.dispose();
      }

      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "Aufruf von getRepository.",
            ex);
      }

      return exists;
   }


   /**
    * 
    * @param gruppenName String - Name der Gruppe
    * @return true, wenn diese Gruppe existiert, ansonsten false
    * @throws MetadatenServerException Falls ein Fehler innerhalb der API
    *         aufgetreten ist.
    */
   public boolean existsGruppe(String gruppenName)
      throws MetadatenServerException
   {

      try
      {
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT" + " search=\"IdentityGroup[@Name="
            + suchWert(gruppenName) + "]\"/>";

         List gruppen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "IdentityGroup", 388, sOptions); // xmlSelectStr
         myStore.dispose();

         // Unlike existsUser, any number of matches above zero counts as existing.
         if (gruppen.size() != 0)
         {
            return true;
         }
         return false;
      }

      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "Aufruf von getRepository.",
            ex);
      }

   }


   /**
    * Liefert das Repository und prüft, ob es existiert. Tritt ein Fehler auf,
    * wird eine MetadatenServerException geworfen. Andernfalls wird das
    * Repository geliefert.
    * 
    * @return CMetadata
    * @throws MetadatenServerException im Fehlerfalle.
    */
   private CMetadata getRepository() throws MetadatenServerException
   {
      try
      {
         // The repository is looked up only once and then cached in _repository. Later calls
         // return it without asking the server.
         if (_repository == null)
         {
            List repositories = MetadataUtil.getRepositories();

            boolean isRepository = false;
            for (int indexRepositories = 0; indexRepositories < repositories.size(); indexRepositories++)
            {
               // _repository is assigned while scanning, and names are compared ignoring case, so
               // "Foundation" also matches.
               _repository = (CMetadata) repositories.get(indexRepositories);
               String name = _repository.getName();
               if (name.equalsIgnoreCase(REPOSITORY))
               {
                  isRepository = true;
                  break;
               }
            }
            // An empty repository list leaves _repository null and also ends here.
            if (!isRepository)
            {
               throw new MetadatenServerException(
                  2,
                  "Das Repository Foundation ist nicht vorhanden..");

            }
         }
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "Aufruf von getRepository.",
            ex);
      }
      return _repository;
   }


   /**
    * Liefert den Wert als Zeichenkettenkonstante für einen
    * XMLSELECT-Suchausdruck.
    * 
    * @param wert String - der gesuchte Wert
    * @return der Wert in Anführungszeichen, für ein XML-Attribut kodiert
    * @throws MetadatenServerException falls der Wert beide Arten von
    *         Anführungszeichen enthält.
    */
   private static String suchWert(String wert) throws MetadatenServerException
   {
      // String.valueOf turns a null value into the text "null", so a null argument searches for
      // that literal text instead of failing here.
      String text = String.valueOf(wert);
      boolean hatApostroph = text.indexOf('\'') >= 0;
      // A value holding both kinds of quote cannot be enclosed in either, so it is rejected before
      // any query is built.
      if (hatApostroph && text.indexOf('"') >= 0)
      {
         throw new MetadatenServerException(
            2, "Der Wert " + text + " kann nicht gesucht werden.");
      }
      // The result goes inside the double-quoted search="..." attribute, so &, <, > and the double
      // quote must be written as entities. The apostrophe needs no escaping there.
      StringBuilder sb = new StringBuilder();
      for (char c : text.toCharArray())
      {
         switch (c)
         {
            case '&':
               sb.append("&amp;");
               break;
            case '<':
               sb.append("&lt;");
               break;
            case '>':
               sb.append("&gt;");
               break;
            case '"':
               sb.append("&quot;");
               break;
            default:
               sb.append(c);
         }
      }
      // Values containing an apostrophe are enclosed in &quot;, which the XML parser turns back
      // into a double quote, so the search expression sees a double-quoted string. All other
      // values get single quotes. Example: x'y becomes &quot;x'y&quot;, and a"b becomes
      // 'a&quot;b'.
      String quote = hatApostroph ? "&quot;" : "'";
      return quote + sb.toString() + quote;
   }


   /**
    * Liefert eine Map, wobei der Key = UserID (Kennung) und der Value =
    * User (Name) ist.
    * 
    * @return Map<String,String>
    * @throws MetadatenServerException Metadatenserver-Programm
    */
   public Map getMapAlleUser() throws MetadatenServerException
   {
      try
      {
         String repositoryID = getRepository().getFQID();
         // Uses the factory's shared store instead of a store created for this call.
         MdServerStore store = _mdFactory.getStore();
         int returnType = 264;

         String className = "Person";
         String sOptions = "";

         List personenListe = MetadataUtil.getMetadataObjectsSubset(store,
            repositoryID, className, returnType, sOptions);

         // The TreeMap keeps the result sorted by UserID. If two Persons share a UserID, the one
         // later in the list wins.
         Map mapUserIds = new TreeMap();

         for (int i = 0; i < personenListe.size(); i++)
         {
            Person person = (Person) personenListe.get(i);
            // Ohne Login wird der aktuelle Person ignoriert

            AssociationList logins = person.getLogins();

            if (logins.size() == 0)
            {
               LOG.debug("Ohne Login = " + person.getName());
               continue;
            }

            Login login = (Login) logins.get(0);
            // Es sollte nur ein Login vorhanden sein.
            // Falls nicht, wird nur der nullte Login beachtet.

            String userId = login.getUserID();
            String name = person.getName();
            mapUserIds.put(userId, name);
         }

         return mapUserIds;
      }
      catch (MdException e)
      {
         throw new MetadatenServerException(
            2, "Auflisten aller Kennungen.",
            e);
      }

   }


   /**
    * 
    * @param userName String - Kennung der Person.
    * @return Person instanz mit dem Login Association
    * @throws MetadatenServerException falls Fehler auftreten, z.B. die Person
    *         nicht vorhanden ist.
    */
   public Person getPerson(String userName) throws MetadatenServerException
   {
      MdObjectStore myStore = null;
      try
      {
         CMetadata repository = getRepository();

         myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT"
            + " search=\"Person[Logins/Login[@UserID=" + suchWert(userName) + "]]\"/>";

         List personen = MetadataUtil
            .getMetadataObjectsSubset(myStore, // store
               repository.getFQID(), // repositoryID
               "Person", // className
               396,
               sOptions); // xmlSelectStr
         // A null or an empty result both mean the UserID is unknown.
         if (personen == null || personen.size() == 0)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, "Die Person: " + userName
                  + " ist nicht vorhanden");
         }

         // Several Persons with the same UserID are an error and are not resolved by picking one.
         if (personen.size() > 1)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, "Die Person: " + userName
                  + " ist " + personen.size() + " vorhanden.");
         }

         Person person = (Person) personen.get(0);
         Person personDetail = (Person) MdObjectFactory
            .createComplexMetadataObject(myStore, // store
               null, // qualified name
               person.getName(),
               person.getCMetadataType(), person.getId(), null);

         return person;
      }
      catch (MdException e)
      {
         throw new MetadatenServerException(
            2, "Aufruf getPerson.", e);
      }
   }


   /**
    * Namen der Gruppen
    * 
    * @return ArrayList - Gruppenarray
    * @throws MetadatenServerException
    */
   public List getListAlleGruppen() throws MetadatenServerException
   {
      ArrayList listGruppen = new ArrayList();
      try
      {
         String repositoryID = getRepository().getFQID();
         MdServerStore store = _mdFactory.getStore();
         int returnType = 264;

         String className = "IdentityGroup";
         String sOptions = "";

         List gruppenListe = MetadataUtil.getMetadataObjectsSubset(store,
            repositoryID, className, returnType, sOptions);

         for (int i = 0; i < gruppenListe.size(); i++)
         {
            IdentityGroup gruppe = (IdentityGroup) gruppenListe.get(i);
            // Only the names are collected; the IdentityGroup objects themselves are not returned.
            String name = gruppe.getName();
            listGruppen.add(name);

         }

      }
      catch (MdException e)
      {
         throw new MetadatenServerException(
            2,
            "Auflisten aller Gruppen.", e);
      }
      return listGruppen;
   }


   /**
    * 
    * @param gruppenName
    * @return Mitglieder der Gruppe
    * @throws MetadatenServerException
    */
   public List getGruppenUser(String gruppenName)
      throws MetadatenServerException
   {

      try
      {
         /* Repository ermitteln */
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT" + " search=\"IdentityGroup[@Name="
            + suchWert(gruppenName) + "]\"/>";

         /* Gruppen ermitteln */
         List gruppen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "IdentityGroup", // className
            388,
            sOptions); // xmlSelectStr

         if (gruppen.size() == 0)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, "Die Gruppe " + gruppenName
                  + " ist nicht vorhanden.");
         }

         // If several groups carry this name, the first one found is used.
         IdentityGroup idGruppe = (IdentityGroup) gruppen.get(0);
         return idGruppe.getMemberIdentities();
      }

      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "Die Gruppe: " + gruppenName
               + " konnte nicht abgerufen werden.", ex);
      }

   }


   /**
    * Eine neue Gruppe anlegen.
    * 
    * @param name Gruppenename (eindeutige Name innerhalb der SAS-Insel)
    * @throws MetadatenServerException
    */
   public void addGruppe(String name) throws MetadatenServerException
   {
      try
      {
         // Group names must be unique, so an existing name is rejected before anything is created.
         if (existsGruppe(name))
         {
            throw new MetadatenServerException(
               2, "Die Gruppe " + name
                  + " ist schon vorhanden.");
         }

         CMetadata repository = getRepository();

         // Unterrepository ermitteln
         // der substring schneidet den ".Server" Teil vorher ab
         String reposFQID = repository.getFQID();
         String reposID = reposFQID.substring(reposFQID.indexOf('.') + 1);

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         // The group is created without members; addGruppenUser adds them.
         IdentityGroup gruppe = (IdentityGroup) MdObjectFactory
            .createComplexMetadataObject(myStore, name, // Gruppenname
               "IdentityGroup", // Typ (Class) Name
               reposID); // Repository

         gruppe.updateMetadataAll();

         myStore.dispose();
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2,
            "Die Gruppe konnte nicht eingetragen werden");

      }

   }


   /**
    * Löscht die Gruppe aus dem Metadatenrepository.
    * 
    * @param name String - Name der Gruppe
    * @throws MetadatenServerException
    */
   public void removeGruppe(String name) throws MetadatenServerException
   {

      try
      {
         /* Repository ermitteln */
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT" + " search=\"IdentityGroup[@Name="
            + suchWert(name) + "]\"/>";

         /* Gruppen ermitteln */
         List gruppen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "IdentityGroup", // className
            388,
            sOptions); // xmlSelectStr

         // Deletion requires exactly one group with this name.
         if (gruppen.size() != 1)
         {
            myStore.dispose();
            if (gruppen.size() == 0)
            {
               throw new MetadatenServerException(
                  2, "Die Gruppe " + name
                     + " ist nicht vorhanden.");
            }
            else
            {
               throw new MetadatenServerException(
                  2, "Die Gruppe " + name
                     + " ist " + gruppen.size() + " mal vorhanden.");

            }
         }

         IdentityGroup group = (IdentityGroup) gruppen.get(0);

         MdObjectFactory.deleteMetadataObject(group);

         myStore.dispose();
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2,
            "Die Gruppe konnte nicht gelöscht werden");

      }
   }


   /**
    * In die Gruppe wird der User eingetragen.
    * 
    * @param gruppenName
    * @param person
    * @throws MetadatenServerException
    */
   public void addGruppenUser(String gruppenName, Person person)
      throws MetadatenServerException
   {
      try
      {
         /* Repository ermitteln */
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT" + " search=\"IdentityGroup[@Name="
            + suchWert(gruppenName) + "]\"/>";

         /* Gruppen ermitteln */
         List gruppen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "IdentityGroup", // className
            388,
            sOptions); // xmlSelectStr

         if (gruppen.size() == 0)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, "Die Gruppe " + gruppenName
                  + " ist nicht vorhanden.");
         }

         // The first matching group is used. The Person is appended without checking whether it is
         // already a member.
         IdentityGroup idGruppe = (IdentityGroup) gruppen.get(0);
         AssociationList personen = idGruppe.getMemberIdentities();

         personen.add(person);

         // The changed list is set back on the group, and the membership only reaches the server
         // with updateMetadataAll.
         idGruppe.setMemberIdentities(personen);
         idGruppe.updateMetadataAll();

         myStore.dispose();
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "Die Gruppe: " + gruppenName
               + " konnte nicht abgerufen werden.", ex);
      }

   }


   /**
    * In mehrere Gruppen wird der User eingetragen.
    * 
    * @param gruppen
    * @param person
    * @throws MetadatenServerException
    */
   public void addArrayGruppenUser(String[] gruppen, Person person)
      throws MetadatenServerException
   {
      // Groups are processed in order. A failure on one group stops the loop, and the groups
      // before it keep the new member.
      for (int iGruppen = 0; iGruppen < gruppen.length; iGruppen++)
      {
         addGruppenUser(gruppen[iGruppen], person);
      }
   }


   /**
    * In mehrere Gruppen wird der User eingetragen.
    * 
    * @param gruppen
    * @param person
    * @throws MetadatenServerException
    */
   public void addListGruppenUser(List<String> gruppen, Person person)
      throws MetadatenServerException
   {
      // As in the array variant, this stops at the first failing group, and earlier groups stay
      // changed.
      for (String gruppe : gruppen)
      {
         addGruppenUser(gruppe, person);
      }
   }


   /**
    * Löscht den User aus der Gruppe. Ist der User nicht in der Gruppe, wird
    * eine MetadatenServerException geworfen.
    * 
    * @param gruppenName String - Name der Gruppe
    * @param user String - Der User, der gelöscht werden soll
    * @throws MetadatenServerException
    */
   public void removeGruppenUser(String gruppenName, String user)
      throws MetadatenServerException
   {
      try
      {
         /* Repository ermitteln */
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         String sOptions = "<XMLSELECT" + " search=\"IdentityGroup[@Name="
            + suchWert(gruppenName) + "]\"/>";

         /* Gruppen ermitteln */
         List gruppen = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "IdentityGroup", // className
            388,
            sOptions); // xmlSelectStr

         if (gruppen.size() == 0)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, "Die Gruppe " + gruppenName
                  + " ist nicht vorhanden.");
         }

         IdentityGroup idGruppe = (IdentityGroup) gruppen.get(0);
         AssociationList personen = idGruppe.getMemberIdentities();

         boolean removed = false;
         for (int i = 0; i < personen.size(); i++)
         {
            // Nested groups among the members are no Persons and are skipped.
            if (!(personen.get(i) instanceof Person))
            {
               continue;
            }
            Person person = (Person) personen.get(i);

            AssociationList logins = person.getLogins();
            // Members without a Login cannot be matched by UserID, so they are skipped.
            if (logins.size() == 0)
            {
               // Diesen User ignorieren
               continue;
            }
            Login login = (Login) logins.get(0);
            String userName = login.getUserID();
            // Only the first Login is compared, and the comparison is case-sensitive.
            if (userName.equals(user))
            {
               // Only the first matching member is removed. The loop ends right after, so the
               // shrunken list is not indexed any further.
               personen.remove(person);
               idGruppe.setMemberIdentities(personen);
               idGruppe.updateMetadataAll();

               myStore.dispose();
               removed = true;
               break;
            }
         }

         // A UserID not found among the members is reported as an error, and the group is left
         // unchanged.
         if (!removed)
         {
            myStore.dispose();
            throw new MetadatenServerException(
               2, " GruppenUser: " + user
                  + " konnte nicht gelöscht werden");
         }

      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2, "GruppenUser: " + user
               + " konnte nicht gelöscht werden.", ex);
      }

   }


   /**
    * Aus mehrere Gruppen wird der User gelöscht.
    * 
    * @param gruppen
    * @param user
    * @throws MetadatenServerException
    */
   public void removeArrayGruppenUser(String[] gruppen, String user)
      throws MetadatenServerException
   {
      // Stops at the first group where the user cannot be removed, and earlier groups stay
      // changed.
      for (int iGruppen = 0; iGruppen < gruppen.length; iGruppen++)
      {
         removeGruppenUser(gruppen[iGruppen], user);
      }
   }


   public void removeListGruppenUser(List<String> gruppen, String user)
      throws MetadatenServerException
   {
      // As in the array variant, earlier groups stay changed when a later one fails.
      for (String gruppe : gruppen)
      {
         removeGruppenUser(gruppe, user);
      }
   }


   /**
    * 
    * @return AuthenticationDomain
    * @throws MetadatenServerException
    */
   public AuthenticationDomain getDefaultAuth()
      throws MetadatenServerException
   {
      try
      {
         CMetadata repository = getRepository();

         MdObjectStore myStore = MdObjectFactory.createObjectStore();

         // The domain is looked up by the fixed name DefaultAuth. If there are several matches,
         // the first is taken.
         String sOptions = "<XMLSELECT"
            + " search=\"AuthenticationDomain[@Name='DefaultAuth']\"/>";

         /* Authentication-Domains ermitteln */
         List domains = MetadataUtil.getMetadataObjectsSubset(myStore, // store
            repository.getFQID(), // repositoryID
            "AuthenticationDomain", // className
            388,
            sOptions); // xmlSelectStr

         if (domains.size() == 0)
         {
            throw new MetadatenServerException(
               2,
               "Die AuthenticationDomain 'DefaultAuth' ist nicht vorhanden.");
         }

         return (AuthenticationDomain) domains.get(0);
      }
      catch (MdException ex)
      {
         throw new MetadatenServerException(
            2,
            "Die AuthenticationDomain 'DefaultAuth' ist nicht vorhanden.", ex);
      }
   }


   /**
    * 
    * @param userID
    * @return Person
    * @throws MetadatenServerException
    */
   Person getPersontest(String userID) throws MetadatenServerException
   {
      try
      {
         // Like getMapAlleUser, this uses the shared factory store, and it expects at least one
         // match.
         String sOptions = "<XMLSELECT"
            + " search=\"Person[Logins/Login[@UserID=" + suchWert(userID) + "]]\"/>";
         String repositoryID = getRepository().getFQID();
         MdServerStore store = _mdFactory.getStore();
         int returnType = 264;

         String className = "Person";

         List personen = MetadataUtil.getMetadataObjectsSubset(store,
            repositoryID, className, returnType, sOptions);

         return (Person) personen.get(0);
      }
      catch (MdException e)
      {
         throw new MetadatenServerException(
            2, "Aufruf getPerson.", e);
      }
   }


   /**
    * Mehrer User auf einmal eintragen.
    * 
    * @param arrayUser [][0]:Kennung, [][1]:Name, [][2]:Information
    * @throws MetadatenServerException
    */
   public void addArrayUser(String[][] arrayUser)
      throws MetadatenServerException
   {
      String kennung;
      String name;
      String info;

      // Each row needs at least three entries. Rows are added in order, and a failing row stops
      // the loop with earlier rows already stored. addUser skips UserIDs that already exist.
      int anzahl = arrayUser.length;
      for (int i = 0; i < anzahl; i++)
      {
         kennung = arrayUser[i][0];
         name = arrayUser[i][1];
         info = arrayUser[i][2];

         addUser(kennung, name, info);

      }
   }
}
