/*
 * Keeps the local OS user's SAS and Genesis credentials, encrypted through CryptoUtils, in a
 * properties file in the home directory, under keys made of a prefix and a type such as "User.sas"
 * or "Password.genesis". Each constructor fixes the mode and dialog options and then calls init,
 * which loads the file and may check the login. In server mode a missing file is an error. In
 * client mode the stored credentials are tried through Login, and a JLogin dialog asks for new
 * ones when required. Setters write the whole Properties object back to the file,
 * copyPropertiesFile pushes it over SFTP to the user's folder on the SAS host, and
 * equalsClientServer fetches the server copy and compares it field by field.
 */
package quasavik.sas;

import quasavik.gui.GuiUtil;
import quasavik.sas.login.JLogin;
import quasavik.sas.login.Login;
import quasavik.sas.login.LoginException;
import quasavik.sftp.SFtp;
import quasavik.sftp.SFtpException;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SASUser
{
   private static final Log LOG = LogFactory.getLog( SASUser.class.getName() );  
   
   /**
    * Type suffixes added to the key prefixes below, so one file keeps separate SAS and Genesis
    * entries side by side.
    */
   private static final String TYPESAS = "sas";
   private static final String TYPEGENESIS = "genesis";
   /**
    * Current key prefixes; the _ALT prefixes are the older form that getStoredUserName and
    * getStoredPassword move into these on read, so "Benutzer.sas" becomes "User.sas".
    */
   private static final String USERNAME = "User."; //"User.sas";
   private static final String PASSWORD = "Password."; //"Password.sas";
   private static final String USERNAME_ALT = "Benutzer."; //"Benutzer.sas";
   private static final String PASSWORD_ALT = "Kennwort."; //"Kennwort.sas";
   
   /**
    * Decides how init behaves: true makes a missing properties file an error and uses
    * checkPasswordServer, false tolerates the missing file and runs checkPasswordClient.
    */
   private boolean isServer = true;
   private Frame frame;
   /**
    * Defaults to Util.HOST; the client login check, the dialog and the upload in showLoginDialog
    * all take their host from this field.
    */
   private String _host  = Util.HOST;
   private boolean isModal;
   private boolean isCentered;
   /**
    * When true, checkPasswordClient skips the Login attempt and always opens the dialog.
    */
   private boolean showAlwaysDialog = false;

   /**
    * OS login name, trimmed and lower-cased; getUserName and getPassword return stored SAS values
    * only when the stored name equals it exactly, so a stored "Abc" against identity "abc" gives
    * null.
    */
   private String identity = System.getProperty("user.name").trim().toLowerCase();
   private String propFileName = System.getProperty("user.home") + File.separator + ".sasproperties";
   /**
    * Filled in init and shared by every getter and setter; setters store this whole object, so
    * each write puts all keys held in memory into the file, not only the changed ones.
    */
   private Properties prop;
   
   
   /**
    * The client constructors differ only in which of host, modal, centered and showAlwaysDialog
    * they set; each leaves isServer false and calls init(), so the login check runs and a
    * cancelled dialog ends construction with SASUserException.
    */
   public SASUser(Frame frame) throws SASUserException 
   {
      isServer = false;
      this.frame = frame;
      this.isModal  = true;
      this.isCentered  = true;
      init();
   }
   
   public SASUser(Frame frame,String host) throws SASUserException 
   {
      isServer = false;
      this.frame = frame;
      this._host = host;
      this.isModal  = true;
      this.isCentered  = true;
      init();
   }
   
   public SASUser(Frame frame, boolean modal) throws SASUserException 
   {
      isServer = false;
      this.frame = frame;
      this.isModal  = modal;
      this.isCentered  = true;
      
      init();
   }   

   public SASUser(Frame frame, boolean modal, boolean centered) throws SASUserException 
   {    
      isServer = false;
      this.frame = frame;
      this.isModal  = modal;
      this.isCentered  = centered;
      
      init();
   }
   
   public SASUser(boolean showDialog, Frame frame) throws SASUserException 
   {
      this.showAlwaysDialog = showDialog;
      isServer = false;
      this.frame = frame;
      this.isModal  = true;
      this.isCentered  = true;
      init();
   }
   
   public SASUser(boolean showDialog, Frame frame, boolean modal) throws SASUserException 
   {
      this.showAlwaysDialog = showDialog;
      isServer = false;
      this.frame = frame;
      this.isModal  = modal;
      this.isCentered  = true;
      
      init();
   }   

   public SASUser(boolean showDialog, Frame frame, boolean modal, boolean centered) throws SASUserException 
   {    
      this.showAlwaysDialog = showDialog;
      isServer = false;
      this.frame = frame;
      this.isModal  = modal;
      this.isCentered  = centered;
      
      init();
   }    
   
   /**
    * Server mode without a frame: construction fails when the properties file is absent, and the
    * login check goes to checkPasswordServer.
    */
   public SASUser() throws SASUserException 
   {
      isServer = true;
      frame = null;
      this.isModal  = true;
      this.isCentered  = true;
      init();
   }
 
   /**
    * Lets the caller pick the mode and skip the login check; with withLoginCheck false only the
    * file is loaded.
    */
   public SASUser(boolean isServer, boolean withLoginCheck) throws SASUserException 
   {
      this.isServer = isServer;
      frame = null;
      this.isModal  = true;
      this.isCentered  = true;
      init(withLoginCheck);
   }
   
   public SASUser(boolean isServer, boolean withLoginCheck,String host) throws SASUserException 
   {
      this.isServer = isServer;
      this._host = host;
      frame = null;
      this.isModal  = true;
      this.isCentered  = true;
      
      init(withLoginCheck);
   }   

   public String getHost()
   {
      return _host;
   }
   
   /**
    * Command-line entry in server mode, so the properties file must already exist. Two arguments
    * replace the SAS credentials, four replace both SAS and Genesis ones, and any other count only
    * uploads the file again. The process exits with status 0 in every case; errors are only
    * printed.
    */
   public static void main(String args[]) 
   {
      SASUser sasUser = null;
      try
      {
         sasUser = new SASUser();
         if(args.length == 2)
         {
            String userName  = args[0].trim();
            String password  = args[1].trim();
            
            sasUser.setUserNamePassword(userName,password);
         }
         else if(args.length == 4)
         {
            String user  = args[0].trim();
            String password  = args[1].trim(); 
            String genesisUser  = args[2].trim();
            String genesisPassword  = args[3].trim();        
            
            sasUser.setUserPassword(user,password);
            sasUser.setGenesisUserPassword(genesisUser,genesisPassword);
         }
        
         // Credentials for the upload are read back from prop, so they are null when the stored
         // SAS name does not match the OS user.
         sasUser.copyPropertiesFile(sasUser.getUserName(), sasUser.getPassword(),sasUser.getHost());
      }
      catch(SASUserException ex)
      {
         ex.printStackTrace();
      }
      System.exit(0);
   }
   
   /**
    * Both values must be non-null, otherwise nothing is changed or written. The encrypted pair
    * goes into prop and the complete Properties, Genesis entries included, replace the file; an
    * IOException becomes SASUserException.
    */
   public void setUserPassword(String userName, String password) throws SASUserException 
   {
      try
      {
         if(userName != null && password != null)
         {
            //User
            setStoredUserName(prop, userName, TYPESAS);
            //Passwort
            setStoredPassword(prop,password, TYPESAS);
            
            // FileOutputStream truncates the file, so after store it holds exactly the entries in
            // prop.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(propFileName));
            prop.store(out,null);
            out.close();
         }
      }
      catch(IOException ex)
      {
         throw new SASUserException("SAS-Passwörter können nicht gespeichert werden.");
      }
   }
   
   /**
    * Performs the same steps as setUserPassword, writing the SAS user and password keys.
    */
   public void setUserNamePassword(String userName, String password) throws SASUserException 
   {
      try
      {
         if(userName != null && password != null)
         {
            //User
            setStoredUserName(prop, userName, TYPESAS);
            //Passwort
            setStoredPassword(prop,password, TYPESAS);
            
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(propFileName));
            prop.store(out,null);
            out.close();
         }
      }
      catch(IOException ex)
      {
         throw new SASUserException("SAS-Passwörter können nicht gespeichert werden.");
      }
   }   
   
   /**
    * Writes under the Genesis keys and leaves the SAS entries unchanged; the stored file still
    * contains both sets.
    */
   public void setGenesisUserPassword(String userName, String password) throws SASUserException 
   {
      try
      {
         if(userName != null && password != null)
         {
            //users Genesis
            setStoredUserName(prop, userName, TYPEGENESIS);
            //Passwort Genesis
            setStoredPassword(prop,password, TYPEGENESIS);
            
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(propFileName));
            prop.store(out,null);
            out.close();
         }
      }
      catch(IOException ex)
      {
         throw new SASUserException("SAS-Passwörter können nicht gespeichert werden.");
      }
   }  
   
   /**
    * Performs the same steps as setGenesisUserPassword.
    */
   public void setGenesisUserNamePassword(String userName, String password) throws SASUserException 
   {
      try
      {
         if(userName != null && password != null)
         {
            //users Genesis
            setStoredUserName(prop, userName, TYPEGENESIS);
            //Passwort Genesis
            setStoredPassword(prop,password, TYPEGENESIS);
            
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(propFileName));
            prop.store(out,null);
            out.close();
         }
      }
      catch(IOException ex)
      {
         throw new SASUserException("SAS-Passwörter können nicht gespeichert werden.");
      }
   }   
   
   
   public String xxgetUser()
   {
      String userName = getStoredUserName(prop, TYPESAS);
      if(userName != null)
      {
         userName = userName.trim();
         if(userName.equals(identity))
            return userName;
         else
          return null;  
      }
      else
        return null;
   }
   
   /**
    * Decrypts the stored SAS name and trims it; it is returned only when it equals identity,
    * otherwise null.
    */
   public String getUserName()
   {
      String userName = getStoredUserName(prop, TYPESAS);
      if(userName != null)
      {
         userName = userName.trim();
         if(userName.equals(identity))
            return userName;
         else
            return null;  
      }
      else
        return null;
   }
   
   /**
    * The password is given out only after the same user-name check as getUserName; a stored
    * password under another name yields null.
    */
   public String getPassword()
   {
      String userName = getStoredUserName(prop, TYPESAS);
      if(userName != null)
      {
         userName = userName.trim();
         if(userName.equals(identity))
         {
            //noch das passwort holen
            String password = getStoredPassword(prop,TYPESAS);         
            
            if(password != null)
               return password.trim();
            else 
              return null;   
         }
         else
            return null;  
      }
      else
        return null;
   } 
   
   /**
    * Reads the SAS password from the named user's properties file below Util.USER_PATH, without
    * the identity check used by getPassword. Returns null for a null name, a path outside that
    * folder, a missing file or a read error.
    */
   public String getPasswordUeberSasadm(String userName)
   {
      if(userName != null)
      {
         userName = userName.trim();
         
         // This local Properties hides the field, so any old-key migration done while reading
         // changes only this copy and is never written back.
         Properties prop = new Properties();
         String propFileName = "";
         try
         {
            propFileName = Util.USER_PATH + userName + File.separator + ".sasproperties";
            if (LOG.isDebugEnabled())
            {
               LOG.debug("getPasswordUeberSasadm  propertiesUserFileName=" + propFileName );
           }
            
            File propFile = new File(propFileName);
            // Compares canonical paths, so a name such as "../x" that resolves outside
            // Util.USER_PATH is refused before the file is opened.
            if(! isInsideFolder(new File(Util.USER_PATH), propFile))
               return null;
            if(! propFile.exists())
               return null;
            
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(propFile));
            prop.load(in);
            if (LOG.isDebugEnabled())
            {
               // nur die Schluessel loggen, keine (verschluesselten) Zugangsdaten
               LOG.debug("getPasswordUeberSasadm  properties=" + prop.keySet() );
           }
            in.close();
         }  
         catch(IOException ex)
         { 
            return null;
         }
         //noch das passwort holen
         String password = getStoredPassword(prop,TYPESAS);
         
         if(password != null)
            return password.trim();
         else 
             return null;   
         }
         else
            return null;
   } 
   
   /**
    * Unlike the SAS getters, the Genesis getters do not compare the stored name with identity.
    */
   public String getGenesisUser()
   {
      String userName = getStoredUserName(prop, TYPEGENESIS);
      if(userName != null)
      {
         userName = userName.trim();
         return userName;
      }
      else
        return null;
   }
   
   public String getGenesisUserName()
   {
      String userName = getStoredUserName(prop, TYPEGENESIS);
      if(userName != null)
      {
         userName = userName.trim();
         return userName;
      }
      else
        return null;
   }   
   
   /**
    * The password is returned only when a Genesis user name is also stored; without a stored name
    * the result is null even if a password entry exists.
    */
   public String getGenesisPassword()
   {
      String userName = getStoredUserName(prop, TYPEGENESIS);
      if(userName != null)
      {
         userName = userName.trim();
         
         //noch das passwort holen
         String password = getStoredPassword(prop,TYPEGENESIS);         
         
         if(password != null)
            return password.trim();
         else 
           return null;  
      }
      else
        return null;
   }    
   
   /**
    * Uploads the local properties file to "/sas/anwender/<userName>/.sasproperties", logging in
    * over SFTP with the given credentials; for user "abc" the target is
    * "/sas/anwender/abc/.sasproperties". Returns false after an SFtpException, which is logged.
    */
   public boolean copyPropertiesFile(String userName, String password, String host)
   {
    // Kopiere die properties Datei auf den Server.
      try
      {
        String localFilename  =  System.getProperty("user.home") + File.separator + ".sasproperties";
 
        String remoteFilename  =  "/sas/anwender/" + userName + "/.sasproperties";
 
        copyPropertiesFile( host, userName, password, localFilename, remoteFilename );
      }
      catch(SFtpException e)
      {
         LOG.error("copyPropertiesFile",e);
         return false;
      }
      return true;        
   }
   
   /**
    * Downloads the server copy of the user's properties from Util.HOST, not from _host, and
    * compares the four values in order, trimming the server side. A null argument ends the
    * comparison at that field: the result is then true only if the server has no such entry, and
    * later fields are not checked.
    */
   public boolean equalsClientServer(String sasUserName, String sasPassword, String genesisUserName, String genesisPassword)
   {  
      try
      {
          // The temporary copy is removed when the JVM exits.
          File localFile = File.createTempFile("temp-sas","properties");
          localFile.deleteOnExit();

          String remoteFilename  =  "/sas/anwender/" + sasUserName + "/.sasproperties";
          
         getPropertiesFile( Util.HOST, sasUserName, sasPassword, localFile.getPath(), remoteFilename );
         InputStream in = new FileInputStream(localFile);
         Properties serverProp = new Properties();
         serverProp.load(in);
         in.close();
       
         //SAS User name vergleichen
         if(sasUserName == null)
         {
            // sasUserName is null here, so == is true only when the server file has no SAS user
            // entry.
            return (sasUserName == getStoredUserName(serverProp,TYPESAS));
         }
         else
         {
            String serverSasUserName = getStoredUserName(serverProp,TYPESAS);
            if(serverSasUserName == null)
               return false;
            serverSasUserName = serverSasUserName.trim();
            if(!sasUserName.equals(serverSasUserName))
               return false;
         }
         
         //SAS Password vergleichen   
         if(sasPassword == null) 
            return (sasPassword == getStoredPassword(serverProp,TYPESAS));
         else
         {
            String serverSasPassword = getStoredPassword(serverProp,TYPESAS);
            if(serverSasPassword == null)
               return false;
            serverSasPassword = serverSasPassword.trim();
            if(!sasPassword.equals(serverSasPassword))
               return false;
         }
        
         //SAS Genesis User name vergleichen
         if(genesisUserName == null) 
            return (genesisUserName == getStoredUserName(serverProp,TYPEGENESIS));
         else
         {
            String serverGenesisUserName = getStoredUserName(serverProp,TYPEGENESIS);
            if(serverGenesisUserName == null)
               return false;
            serverGenesisUserName = serverGenesisUserName.trim();
            if(!genesisUserName.equals(serverGenesisUserName))
               return false;
         }        
         // Last field: a non-null value must equal the trimmed server password; a null value
         // passes only when the server has none.
         if(genesisPassword != null)
         {
            String serverGenesisPassword = getStoredPassword(serverProp,TYPEGENESIS);
            if(serverGenesisPassword == null)
               return false;
            serverGenesisPassword = serverGenesisPassword.trim();
            if(!genesisPassword.equals(serverGenesisPassword))
               return false;
            else
               return true;   
         }

         return (genesisPassword == getStoredPassword(serverProp,TYPEGENESIS));
         
      }
      catch(IOException ex)
      {
         // Download and read failures both yield false.
         LOG.debug("IOException " + ex);
         ex.printStackTrace();
         return false;
      }
      catch(SFtpException ex)
      {
         LOG.debug("IOException " + ex);
         ex.printStackTrace();
         return false;
      }
   }   
   
   /**
    * Default path: the login check is always performed.
    */
   protected void init() throws SASUserException 
   {
      init(true);
   } 
   
   /**
    * A new Properties replaces any earlier one and is filled from the file when it exists. Without
    * the file a server instance fails at once, while a client continues with no stored
    * credentials. An IOException while reading becomes SASUserException.
    */
   protected void init(boolean checkLogin) throws SASUserException 
   {
      try
      {
         File propFile = new File(propFileName);
         prop = new Properties();
         if(propFile.exists())
         {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(propFile));
            prop.load(in);
            in.close();
         }
         else
         {
            if(isServer)
               throw new SASUserException("SAS- bzw. Genesis-Passwörter können nicht eingelesen werden. Propertie  ist nicht vorhanden ");
         }
         
         if(checkLogin)
         {
           if(isServer)
              checkPasswordServer();
           else
             checkPasswordClient();
         }
      }
      catch(IOException ex)
      { 
            LOG.error(ex);
            throw new SASUserException("Input: SAS- bzw. Genesis-Passwörter können nicht eingelesen.");
      }
   }
   
   /**
    * Prefills the dialog with the stored name when it matches identity, otherwise with identity.
    * On OK the entered pair is stored locally and then uploaded with the credentials read back; on
    * cancel construction ends with SASUserException.
    */
   protected void showLoginDialog() throws SASUserException
   {
      String userName = getUserName();
      
      JLogin loginDialog = new JLogin(frame, "SAS-Server Login", isModal );
      // Centring uses the parent frame when there is one, otherwise the screen.
      if(isCentered)
      {
         if(frame != null)
           GuiUtil.centerOnParent(frame,loginDialog);
         else
           GuiUtil.centerOnScreen(loginDialog);
      }
      
      //Übergabe HostName
      loginDialog.setHost(_host);
      
   
      if(userName != null && !"".equals(userName))
        loginDialog.setUserName(userName);
      else
        loginDialog.setUserName(identity);
      
      
      int retValue = loginDialog.showDialog();
      // 0 = Dialog mit OK bestaetigt
      if( retValue == JLogin.OK_OPTION)
      {
           
         // The local store must come first so that the uploaded file already contains the new
         // credentials; a failed upload becomes SASUserException.
         setUserNamePassword(loginDialog.getUserName(), loginDialog.getPassword());
         
          // Kopiere die properties Datei auf den Server.
         boolean ftpOK = copyPropertiesFile (getUserName(),getPassword(),getHost());
          
         if(!ftpOK)
             throw new SASUserException("Fehler beim Updaten der Server-Datei.");
         
      }
      else
      {
         throw new SASUserException("Sie haben die Anmeldung am SAS-Server abgebrochen.\nDie Anwendung wird beendet.");
      }

   }   
   
   /**
    * Removes the old-form key, so later reads cannot fall back to a stale value; a null name
    * changes nothing.
    */
   private void setStoredUserName(Properties sasProp, String userName, String typ)
   {  
      if(userName != null)
      {
         //löscht alte properties
         sasProp.remove(USERNAME_ALT + typ);
         sasProp.setProperty(USERNAME + typ,CryptoUtils.encrypt(userName));
      }
   }    

   /**
    * Same scheme as setStoredUserName for the password key.
    */
   private void setStoredPassword(Properties sasProp, String password, String typ)
   {
      if(password != null)
      {
         sasProp.remove(PASSWORD_ALT + typ);
         sasProp.setProperty(PASSWORD + typ,CryptoUtils.encrypt(password));
      }
   }  
   
   /**
    * The old key wins when present: its value is decoded with decryptHexa and moved, encrypted
    * with encrypt, to the new key, in memory only until a later store. Otherwise the new key is
    * decrypted, or null is returned when it is absent.
    */
   private String getStoredUserName(Properties sasProp, String typ)
   {
      //ist alte property Benutzer vorhanden ?
      String userNameAltEncode = sasProp.getProperty(USERNAME_ALT + typ);
      if(userNameAltEncode != null) 
      {
         String userNameAlt = CryptoUtils.decryptHexa(userNameAltEncode);
         
         //löscht alte property und setzt neue
         sasProp.remove(USERNAME_ALT + typ);
         sasProp.setProperty(USERNAME + typ,CryptoUtils.encrypt(userNameAlt));
         return userNameAlt;
      }   
      String userNameEncode = sasProp.getProperty(USERNAME + typ);
      if(userNameEncode != null) 
         return CryptoUtils.decrypt(userNameEncode);
      else
         return null;
   }  
   
   /**
    * Same migration and lookup as getStoredUserName, applied to the password keys.
    */
   private String getStoredPassword(Properties sasProp, String typ)
   { 
      //ist alte property Kennwort vorhanden ?
      String passwordAltEncode = sasProp.getProperty(PASSWORD_ALT + typ);
      if( passwordAltEncode != null)
      {
         String passwordAlt = CryptoUtils.decryptHexa(passwordAltEncode);
         
         //löscht alte property und setzt neue
         sasProp.remove(PASSWORD_ALT + typ);
         sasProp.setProperty(PASSWORD + typ,CryptoUtils.encrypt(passwordAlt));
         return passwordAlt;
         
      }
      String passwordEncode = sasProp.getProperty(PASSWORD + typ);
      if(passwordEncode != null)
         return CryptoUtils.decrypt(passwordEncode);
      else
         return null;
   }    
   
   private void checkPasswordServer()
   {

   }
   
   /**
    * The separator is appended so that a sibling folder with the same prefix is not accepted: with
    * base "/data/users", the file "/data/users2/x" fails because it does not start with
    * "/data/users/".
    */
   private static boolean isInsideFolder(File baseDir, File file) throws IOException
   {
      String basePath = baseDir.getCanonicalPath();
      if(!basePath.endsWith(File.separator))
         basePath = basePath + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
   }
   
   /**
    * Tries the stored SAS credentials against _host. Only error code 1 leads to the dialog; codes
    * 2, 3 and any other code end construction with SASUserException.
    */
   private void checkPasswordClient()  throws SASUserException
   {
      if(showAlwaysDialog)
      {
         showLoginDialog();
      }
      else
      {
         try
         {  
            Login login = new Login(getUserName(), getPassword(),_host);    
            login.checkLogin();  
         }  
         catch(LoginException ex)
         {
            // 1 = neues Passwort angefordert, 2 = Passwortaenderung fehlgeschlagen, 3 = keine Verbindung zum Server
            if(ex.getErrorCode() == 1)
               showLoginDialog();
            else if (ex.getErrorCode() == 2)  
               throw new SASUserException("Fehler beim Ändern des Passwortes.\nMöglicherweise ist der SAS-Server nicht erreichbar.");
            else if (ex.getErrorCode() == 3)  
                throw new SASUserException("Fehler beim Login auf dem SAS-Server.\nMöglicherweise ist der SAS-Server nicht erreichbar.");  
            else 
               throw new SASUserException("Fehler beim Login auf dem SAS-Server.\nMöglicherweise ist der SAS-Server nicht erreichbar."); 
         }
      }
   }   
   

   /**
    * Disconnects in finally, so the SFTP session is closed even when the transfer throws.
    */
   private void copyPropertiesFile(String sasHost, String userName, String password, String localFileName, String remoteFileName) throws SFtpException 
   {
      SFtp sftp = new SFtp(sasHost, userName, password);
      try
      {
         sftp.putFile(localFileName,remoteFileName);
      }
      finally
      {
         sftp.disconnect();
      }
   }
   

   /**
    * Same connect, transfer and disconnect pattern as the upload, in the download direction.
    */
   private void getPropertiesFile(String sasHost, String userName, String password, String localFileName, String remoteFileName) throws SFtpException 
   {
      SFtp ftp = new SFtp(sasHost, userName, password);
      try
      {
         ftp.getFile(localFileName,remoteFileName);
      }
      finally
      {
         ftp.disconnect();
      }
   }   
	
}
