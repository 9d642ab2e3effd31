/*
 * Looks up the password of a given SAS user through SASUser and always hands back a string.
 */
package quasavik.sas;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SASAdm extends BasisMakro {
    private static final Log LOG = LogFactory.getLog(SASAdm.class.getName());
    
    public SASAdm() {
        LOG.debug("Start ");
    }
    
    /**
     * A null name becomes "". Any Throwable is logged and "" is returned, so callers never get
     * null or an exception.
     */
    public String getPassword(String userName) {
        LOG.debug("getPassword ");
        try {
            userName = StringUtils.trimToEmpty(userName);
            LOG.debug("getPassword userName =  "  + userName);
            SASUser sasUser = new SASUser(true, false);
            String password = sasUser.getPasswordUeberSasadm(userName);
            return StringUtils.defaultString(password);
        } catch (Throwable ex) {
            LOG.error("getPassword", ex);
            return "";
        }
    }

}
