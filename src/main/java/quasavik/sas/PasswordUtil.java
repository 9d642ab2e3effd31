/*
 * Changes a user's password on a SAS server. It connects as sasmgr, submits a macro call built
 * from the masked user name and new password, then reads the return code that the macro leaves in
 * a macro variable. A failed connection or a nonzero code becomes a ChangePasswordException.
 */
package quasavik.sas;

import com.sas.sasserver.sclfuncs.SclfuncsV2Interface;
import com.sas.sasserver.submit.SubmitInterface;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PasswordUtil {
    private static final Log LOG = LogFactory.getLog(PasswordUtil.class.getName());
    private static final String MAKRO_PASSWORD_AENDERN = "%stba_PasswordAendern( %nrstr(\"{0}\"), %nrstr(\"{1}\") );";
    
    public PasswordUtil() {
    }

    public static void changePassword(String host, int port, String userName, String newPassword) 
            throws ChangePasswordException {
        try {
            String sasmgrPassword = CryptoUtils.decrypt(Util.PSEUDO_R);
            SasServerConnection connection = new SasServerConnection("sasmgr", sasmgrPassword, host, port, false); 
            
            // Both values are masked first because each one sits inside a quoted %nrstr argument
            // of the macro call.
            String programm = MessageFormat.format(MAKRO_PASSWORD_AENDERN,
                    maskiereMakroWert(userName), maskiereMakroWert(newPassword));
            if(LOG.isDebugEnabled()) {
                // Kennwort wird im Log maskiert
                LOG.debug("programm = " + MessageFormat.format(MAKRO_PASSWORD_AENDERN, maskiereMakroWert(userName), "****"));
            }
            SubmitInterface submit = connection.getSubmitInterface();
            submit.setProgramText(programm);
            SclfuncsV2Interface sclFunc = connection.getSclfuncsV2Interface();
            // This is read after the program text has been submitted, so the macro has already set
            // it; any value other than 0 means failure.
            double rc = sclFunc.symgetn("stba_PasswordAendern_rc");
            if(LOG.isDebugEnabled()) {
                LOG.debug("stba_PasswordAendern_rc = " + rc);
            }
            if(rc != 0) {
                throw new ChangePasswordException("Passwort von User " + userName + " konnte nicht geändert werden.");
            }
        } catch (EgConnectionException ex) {
            throw new ChangePasswordException("Keine Verbindung zu SAS-Server " + host, ex);
        }
    }

    /**
     * Doubling % and " keeps the value literal inside the quoted %nrstr. For example, ab"%c
     * becomes ab""%%c. Null passes through unchanged.
     */
    private static String maskiereMakroWert(String wert) {
        if (wert == null) {
            return null;
        }
        return wert.replace("%", "%%").replace("\"", "\"\"");
    }
    
}
