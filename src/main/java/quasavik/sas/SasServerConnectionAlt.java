/*
 * Opens a SAS server session with the given credentials while the object is being built, then
 * hands out remote interfaces bound to that session. Each constructor stores the user name and
 * password and calls connectServer, which runs initSASConnection. That method configures the
 * Connection in createComponents, builds and connects the Rocf factory in createROCFComponents,
 * and then runs the empty initConnections hook. Either helper can clear the connect flag on
 * failure, and connectServer turns that into an EgConnectionException. The four getters then
 * lazily create and cache their interfaces from the shared Rocf and Connection.
 */
package quasavik.sas;

import com.sas.rmi.Connection;
import com.sas.rmi.ConnectionUtility;
import com.sas.rmi.Rocf;
import com.sas.sasserver.dataset.DataSetInterface;
import com.sas.sasserver.datasetinfo.DataSetInfoInterface;
import com.sas.sasserver.sclfuncs.SclfuncsV2Interface;
import com.sas.sasserver.submit.SubmitInterface;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Verbindung zum SAS-Server
 *
 */
public class SasServerConnectionAlt
{
  private static final Log LOG = LogFactory.getLog(SasServerConnection.class);
  private static final String DEFAULT_VERSION = "v9";
  private static final String DEFAULT_ARCHITECTUR = "IOM";
  private static final String HOST = Util.HOST;
  private static final int DEFAULT_IOM_PORT = 6348;
  private static final int DEFAULT_CONNECT_PORT = 2323;
  private static final String DEFAULT_COMMAND = "/sas/current/sas -dmr -comamid tcp -noterminal -cleanup";
  private Connection con;
  /**
   * Remote object factory shared by all four getters. It is created at the start of
   * createROCFComponents, so the getters depend on construction having reached that step.
   */
  private Rocf __rocf = null;
  private boolean __rocfConnected = false;
  private boolean __initialized = false;
  private SubmitInterface submit;
  private DataSetInterface dataSet;
  private DataSetInfoInterface dataSetInfo;
  private SclfuncsV2Interface iscl;
  /**
   * Success flag for the connection attempt. initSASConnection sets it to true first, and any
   * exception in createComponents or createROCFComponents sets it back to false; connectServer
   * reads it afterwards.
   */
  private boolean connect = false;
  private String userName;
  private String passwort;

  public SasServerConnectionAlt(String userName, String password,
                                boolean logTrap, String architectur, String version) throws EgConnectionException
  {
    LOG.debug("<init>  userName=" + userName +
                " password=***");

    this.userName = userName;
    this.passwort = password;
    LOG.debug("<init>  userName=" + this.userName +
            ",password=***" +
            "," + 
            "");
    connectServer(logTrap, architectur, version);
  }
  
  public SasServerConnectionAlt(String userName, String password, 
    boolean logTrap, String architectur) throws EgConnectionException
  {
    LOG.debug("<init>  userName=" + this.userName +
            ",password=***" +
            "," + 
            "");
    this.userName = userName;
    this.passwort = password;
    // The version defaults to v9, so createComponents picks the v9 ports.
    connectServer(logTrap, architectur, DEFAULT_VERSION);
  }

  public SasServerConnectionAlt(String userName, String password,
      boolean logTrap) throws EgConnectionException
  {
    this.userName = userName;
    this.passwort = password;
    LOG.debug("<init>  userName=" + this.userName +
            ",password=***" +
            "," + 
            "");
    connectServer(logTrap, DEFAULT_ARCHITECTUR, DEFAULT_VERSION);
  }

  public SasServerConnectionAlt(String userName, String password)
      throws EgConnectionException
  {
    // Uses logTrap true, IOM architecture and version v9. For example, this connects to HOST on
    // port 12591 with the given credentials.
    this(userName, password, true);
  }

  /**
   * Setzen Trap, um SAS-Log zu bekommen.
   * @param logTrap boolean
   */
  public void setLogTrap(boolean logTrap)
  {
    // con is assigned during construction, so this only works on an instance whose constructor
    // completed.
    con.setLogTrap(logTrap);
  }

  /**
   * Verbindung zum SAS-Server.
   * @return Connection
   */
  public Connection getConnection()
  {
    return con;
  }

  public SubmitInterface getSubmitInterface()
  {
    // The interface is created on the first call and cached. If creation throws, the stack trace
    // goes to standard error, null is returned, and the next call tries again.
    if (submit == null)
    {
      try
      {
        submit = (SubmitInterface) __rocf.newInstance(SubmitInterface.class,
            con);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        submit = null;
      }
    }
    return submit;
  }

  public DataSetInterface getDataSetInterface()
  {
    // Follows the same lazy, cached pattern as getSubmitInterface, so callers must be ready for
    // null.
    if (dataSet == null)
    {
      try
      {
        dataSet = (DataSetInterface) __rocf.newInstance(
            DataSetInterface.class, con);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        dataSet = null;
      }
    }
    return dataSet;
  }

  public DataSetInfoInterface getDataSetInfoInterface()
  {
    if (dataSetInfo == null)
    {
      try
      {
        dataSetInfo = (DataSetInfoInterface) __rocf.newInstance(
            DataSetInfoInterface.class, con);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        dataSetInfo = null;
      }
    }
    return dataSetInfo;
  }

  public SclfuncsV2Interface getSclfuncsV2Interface()
  {
    if (iscl == null)
    {
      try
      {
        iscl = (SclfuncsV2Interface) __rocf.newInstance(
            SclfuncsV2Interface.class, con);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        iscl = null;
      }
    }
    return iscl;
  }

  /**
   * Initialisieren.
   */
  public void initConnections()
  {
  }

  private void connectServer(boolean logTrap, String architectur,
      String version) throws EgConnectionException
  {
    try
    {
      LOG.debug("connectServer vor initSASConnection");
      initSASConnection(logTrap, architectur, version);
      LOG.debug("connectServer nach initSASConnection");
      // This check is needed because both helpers catch their own exceptions and only report
      // failure through the connect flag.
      if (!connect)
      {
        throw new EgConnectionException("Anmeldung am Server fehlgeschlagen!");
      }
    }
    catch (Exception ex)
    {
      // Also catches the login-failure exception thrown just above and rethrows it with the same
      // message. For any other exception only the message is passed on, not the cause.
      throw new EgConnectionException(ex.getMessage());
    }
    catch (Throwable ex)
    {
      LOG.error("connectServer", ex);
      throw new EgConnectionException(ex.getMessage());
    }
  }
  
  private void createComponents(boolean logTrap, String architectur,
      String version)
  {
    try
    {
      con = new Connection();
      int portIOM = DEFAULT_IOM_PORT;
      int portConnect = DEFAULT_CONNECT_PORT;

      // The v9 case overrides both defaults: for example, version "V9" with IOM uses port 12591,
      // and with UNIX uses port 7551. Any other version keeps 6348 and 2323.
      if ("v9".equalsIgnoreCase (version))
      {
        portConnect = 7551;
        portIOM = 12591;
      }
      if ("UNIX".equalsIgnoreCase(architectur))
      {
        Connection.setServerArchitecture(con, "UNIX");
        con.setCommandPrompt("Hello>");
        con.setHost(HOST);
        con.setIgnoreTimeout(true);
        con.setLogTrap(logTrap);
        con.setPersistedName("server");
        con.setPort(portConnect);
        con.setUsernamePrompt("Username:");
        con.setLoginDialogMaxAttempts(1);

      }
      else if ("IOM".equalsIgnoreCase(architectur))
      {
        LOG.debug("createComponents vor Connection");
        Connection.setServerArchitecture(con, "IOM");
        con.setDeferUserInfoUntilRuntime(true);
        con.setHost(HOST);
        con.setIgnoreTimeout(true);
        con.setLogTrap(logTrap);
        con.setPersistedName("iom");
        con.setPort(portIOM);
        LOG.debug("createComponents nach Connection");
      }
      // If the architecture is neither UNIX nor IOM, neither branch runs, so only the credentials
      // are set here; host, port and architecture are left unset.
      LOG.debug("createComponents vor setUsername");
      con.setUsername(userName);
      con.setPassword(passwort);
      LOG.debug("createComponents nach setUsername");
    }
    catch (Exception ex)
    {
      LOG.error("createComponents", ex);
      // Construction continues after this, because initSASConnection still calls
      // createROCFComponents even when this step failed.
      connect = false;
    }
    catch (Throwable ex)
    {
      LOG.error("createComponents", ex);
      connect = false;
    }
  }

  private void createROCFComponents()
  {
    LOG.debug("createROCFComponents start");
    LOG.debug("<init>  userName=" + userName +
            ", password=***" +
            ",");

    if (__rocf == null)
    {
            LOG.debug("createROCFComponents: __rocf == null");
            // The factory is created outside the try block, so an exception from this constructor
            // propagates to connectServer instead of just clearing connect.
            __rocf = new Rocf(this);
    }

    try
    {
      ConnectionUtility __util = new ConnectionUtility(this);
      LOG.debug("createROCFComponents a");
            LOG.debug("<init>  userName=" + userName +
            	", password=***" +
            	",");
      __util.setBusy(true);
      LOG.debug("createROCFComponents b");
      Vector __connections = new Vector();
      // An already connected Connection is not added, so in that case ConnectionUtility.connect
      // receives an empty list.
      if (!con.isConnected())
      {
        LOG.debug("createROCFComponents c");
        __connections.addElement(con);
      }
      LOG.debug("createROCFComponents d");
      __util.connect(__rocf, __connections);
      LOG.debug("createROCFComponents e");
      // Reached only if connect returned without throwing. On an exception the flag stays false
      // and setBusy(false) is skipped.
      __rocfConnected = true;
      __util.setBusy(false);
      LOG.debug("createROCFComponents f");
    }
    catch (Exception e)
    {
      connect = false;
    }
    catch (Throwable e)
    {
      LOG.error("createROCFComponents", e);
      connect = false;
    }
  }

  private void initSASConnection(boolean logTrap, String architecture,
      String version)
  {
    // The flag is set optimistically here, so the helpers only need to clear it on failure.
    connect = true;
    LOG.debug("initSASConnection vor createComponents");
    createComponents(logTrap, architecture, version);
    LOG.debug("initSASConnection nach createComponents");
    LOG.debug("initSASConnection vor createROCFComponents");
    createROCFComponents();
    LOG.debug("initSASConnection nach createROCFComponents");
    this.__initialized = true;
    LOG.debug("initSASConnection vor initConnections");
    initConnections();
    LOG.debug("initSASConnection nach initConnections");
  }

}
