package quasavik.sas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dient zur Aufbewahrung von Genesis-Daten in der Datei ~/.sasproperties im HOME.<br>
 * 
 * <table border=0 cellspacing=3 cellpading=3>
 *   <tr><td></td><td>Benutzeraccount: Genesis</td></tr>
 *   <tr><td>Benutzername</td><td>USERNAME + TYPE</td></tr>
 *   <tr><td>Kennwort</td><td>PASSWORD + TYPE</td></tr>
 * </table><br>
 * 
 * Die Werte für Benutzername und Kennwort für die Genesis sind verschlüsselt. <br>
 */
public class GenesisUser {
    private static final Log LOG = LogFactory.getLog(GenesisUser.class);
    
    /**
     * Dateiname für GenesisUser Properties 
     */
    private static final String PROPERTIES_FILE_NAME = 
        System.getProperty("user.home") + File.separator + ".sasproperties";
    private Properties _prop;
    private String _sasUserName;

    /** Art des Accounts: SAS */
    private static final String TYPESAS = "sas";
    /** Art des Accounts: GENESIS */
    private static final String TYPEGENESIS = "genesis";
    /** Benutzername */
    private static final String USERNAME = "User.";
    /** Kennwort */
    private static final String PASSWORD = "Password.";
    
    /** Alter Schlüssel: Benutzername (wird beim Lesen umgestellt) */
    private static final String USERNAME_ALT = "Benutzer.";
    /** Alter Schlüssel: Kennwort (wird beim Lesen umgestellt) */
    private static final String PASSWORD_ALT = "Kennwort.";
    
    
    /**
     * Konstruktor
     */
    public GenesisUser() {
        _sasUserName = System.getProperty("user.name").trim().toLowerCase();
        init();
    }

    /**
     * Lesen des Datei in der Benutzername und Kennwort gespeichert sind. 
     */
    private void init() {
        try {
            File propFile = new File(PROPERTIES_FILE_NAME);
            this._prop = new Properties();
            if (propFile.exists()) {
                BufferedInputStream in =
                    new BufferedInputStream(new FileInputStream(propFile));
                try {
                    this._prop.load(in);
                } finally {
                    in.close();
                }
            }
        } catch(IOException ex) {
            LOG.error(ex);
        }
    }

    /**
    * Benutzername und Kennwort speichern.
    * 
    * @param userName   Benutzername Genesis
    * @param password   Kennwort Genesis
    * @throws SASUserException 
     */
    public void setUserNamePassword(String userName, String password) 
    throws SASUserException {
        try {
            if((userName != null) && (password != null)) {
                // Genesis-Daten gespeichert
                setStoredUserName(this._prop, userName, TYPEGENESIS);
                setStoredPassword(this._prop, password, TYPEGENESIS);
                BufferedOutputStream out = 
                    new BufferedOutputStream(
                        new FileOutputStream(PROPERTIES_FILE_NAME));
                try {
                    this._prop.store(out, null);
                } finally {
                    out.close();
                }
                }
        } catch (IOException ex) {
            throw new SASUserException("SAS-Passwörte können nicht gespeichert werden.");
        }
    }
    
    
    /**
     * Genesis-Benutzername
     * 
     * @return Genesis-Benutzername
     */
    public String getGenesisUser() {
        String userName = getStoredUserName(this._prop, TYPEGENESIS);
        if(userName != null){
            userName = userName.trim();
            return userName;
        } 
        return null;
    }

    /**
     * Benutzername Genesis
     * 
     * @return Benutzername
     */
    public String getUserName() {
        return getGenesisUser();
    }
    
    /**
     * Kennwort für Genesis
     * 
     * @return Kennwort
     */
    public String getPassword() {
        String userName = getStoredUserName(this._prop, TYPEGENESIS);
        if(userName != null) {
            userName = userName.trim();
            String password =  getStoredPassword(this._prop, TYPEGENESIS);
            if(password != null) {
                return password.trim();
            } 
            return null;
        } 
        return null;
    }
    
    /**
     * Benutzername speichern in Properties-Objekt
     * 
     * @param sasProp Properties-Objekt 
     * @param userName Benutzername
     * @param typ Art des Benutzeraccounts 
     */
    private void setStoredUserName(Properties sasProp, String userName, String typ) {
        if(userName != null) {
            sasProp.remove(USERNAME_ALT + typ);
            sasProp.setProperty(USERNAME + typ, CryptoUtils.encrypt(userName));
        }
    }

    /**
     * Kennwort speichern in Properties-Objekt
     * 
     * @param sasProp Properties Objekt
     * @param password Kennwort
     * @param typ Art des Benutzeraccounts (SAS, GENESIS)
     */
    private void setStoredPassword(Properties sasProp, String password, String typ) {
        if(password != null) {
            sasProp.remove(PASSWORD_ALT + typ);
            sasProp.setProperty(PASSWORD + typ, CryptoUtils.encrypt(password));
        }
    }
      
    /**
     * Benutzername lesen aus Properties-Objekt
     * 
     * @param sasProp Properties-Objekt
     * @param typ Art des Benutzeraccounts 
     * @return Benutzername
     */
    private String getStoredUserName(Properties sasProp, String typ) {
        String userNameAltEncode =  sasProp.getProperty(USERNAME_ALT + typ);
        if(userNameAltEncode != null) {
            String userNameAlt = CryptoUtils.decryptHexa(userNameAltEncode);
            sasProp.remove(USERNAME_ALT + typ);
            sasProp.setProperty(USERNAME + typ, CryptoUtils.encrypt(userNameAlt));
            return userNameAlt;
        }
        String userNameEncode =  sasProp.getProperty(USERNAME + typ);
        if(userNameEncode != null) {
            return CryptoUtils.decrypt(userNameEncode);
        }
        return null;
    }

    /**
     * Kennwort lesen aus Properties-Objekt
     * 
     * @param sasProp Properties-Objekt
     * @param typ Art des Benutzeraccounts (SAS, GENESIS)
     * @return Kennwort
     */
    private String getStoredPassword(Properties sasProp, String typ) {
        String passwordAltEncode =  sasProp.getProperty(PASSWORD_ALT + typ);
        if(passwordAltEncode != null) {
            String passwordAlt = CryptoUtils.decryptHexa(passwordAltEncode);
            sasProp.remove(PASSWORD_ALT + typ);
            sasProp.setProperty(PASSWORD + typ, CryptoUtils.encrypt(passwordAlt));
            return passwordAlt;
        }
        String passwordEncode =  sasProp.getProperty(PASSWORD + typ);
        if(passwordEncode != null) {
            return CryptoUtils.decrypt(passwordEncode);
        }
        return null;
    }
}
