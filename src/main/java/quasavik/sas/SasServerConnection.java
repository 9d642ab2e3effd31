/*
 * Opens an IOM connection to a SAS workspace server during construction and hands out remote
 * interfaces for submitting code and reading data sets. connectServer runs createComponents to
 * configure the Connection and then createROCFComponents to connect it through a Rocf factory;
 * either step clears _isConnected on error, and connectServer then throws EgConnectionException.
 * Each interface getter creates its object once from __rocf and the connection, caches it, and
 * returns null after a failed creation, retrying on the next call.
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
 *
 * Klasse zum Connection zum SAS Server
 */


public class SasServerConnection
{
      private static final Log LOG = LogFactory.getLog( SasServerConnection.class );
      
      private static final String DEFAULT_VERSION      = "v9";
      private static final String DEFAULT_ARCHITECTUR  = "IOM";
      
      private static final String HOST  = Util.HOST;  

      /**
       * Created by createComponents during construction; setLogTrap and getConnection rely on it
       * being set.
       */
      private Connection _connection;
      private Rocf __rocf = null;
      
      private SubmitInterface submit;
      private DataSetInterface dataSet;
      private DataSetInfoInterface dataSetInfo;
      private SclfuncsV2Interface iscl;
      
      /**
       * Set to true at the start of connectServer and only cleared by the setup steps, so it
       * reports whether those steps raised an error.
       */
      private boolean _isConnected = false;
      
      private String _userName;
      private String _passwort;
      private String _host;
      private int _workspaceServerPort;
      

      /**
       * Stores the settings and connects at once; a failed connection throws, so a constructed
       * instance has already passed connectServer.
       */
      public SasServerConnection(String userName, String password, String host, int workspaceServerPort, boolean logTrap) throws EgConnectionException
      {
         if (LOG.isDebugEnabled())
         {
             LOG.debug( "<init>  userName = " + userName );
         }

         _userName = userName;
         _passwort = password;
         _host = host;
         _workspaceServerPort = workspaceServerPort;  
         
         if (LOG.isDebugEnabled())
         {
             LOG.debug( "<init>  userName = " + _userName );
         }
         connectServer(logTrap);
         
      }
      
      public SasServerConnection(String userName, String password, String host, int workspaceServerPort) throws EgConnectionException
      {
         this(userName, password, host, workspaceServerPort, false);
      }

      /**
       * Uses the default host Util.HOST and port Util.WORKSPACE_SERVER_PORT without log trapping.
       */
      public SasServerConnection(String userName, String password) throws EgConnectionException
      {
         this(userName, password, Util.HOST, Util.WORKSPACE_SERVER_PORT, false);
      }
      
      /**
       * Connects to Util.HOST on Util.WORKSPACE_SERVER_PORT with the IOM settings from
       * createComponents.
       */
      public SasServerConnection(String userName, String password,  boolean logTrap, String architectur, String version) throws EgConnectionException
      {
         this(userName, password, Util.HOST, Util.WORKSPACE_SERVER_PORT, logTrap);
      }
      
      public SasServerConnection(String userName, String password, boolean logTrap, String architectur) throws EgConnectionException
      {
         this(userName, password, Util.HOST, Util.WORKSPACE_SERVER_PORT, logTrap);
      }
      
      public SasServerConnection(String userName, String password, boolean logTrap) throws EgConnectionException
      {
         this(userName, password, Util.HOST, Util.WORKSPACE_SERVER_PORT, logTrap);
      }
      
      public boolean isConnected()
      {
         return _isConnected;
      }  
      
      public void setLogTrap(boolean logTrap)
      {
           _connection.setLogTrap(logTrap);
      }  
      
      public Connection getConnection()
      {
        return _connection;
      }
      
      //--------------------------------------------------------------------------
      
      public SubmitInterface getSubmitInterface()
      {
          // Lazily created and cached; on failure the stack trace is printed, null is returned,
          // and the next call tries again.
          if(submit == null)
          {
             try 
             {
                 submit = (SubmitInterface) __rocf.newInstance(
                                 SubmitInterface.class,
                                 _connection);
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
          if(dataSet == null)
          {
             try 
             {
                 dataSet = (DataSetInterface) __rocf.newInstance(
                                 DataSetInterface.class,
                                 _connection);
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
          if(dataSetInfo == null)
          {
             try 
             {
                 dataSetInfo = (DataSetInfoInterface) __rocf.newInstance(
                                 DataSetInfoInterface.class,
                                 _connection);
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
          if(iscl == null)
          {
             try 
             {
                 iscl = (SclfuncsV2Interface) __rocf.newInstance(
                                 SclfuncsV2Interface.class,
                                 _connection);
             } 
             catch (Exception ex) 
             {
                 ex.printStackTrace(); 
                 iscl = null;
             }
          }
          return iscl;
      }      
      



     
      //--------------------------------------------------------------------------

      public  void initConnections()
      {
      }
      
      
     private void connectServer( boolean logTrap) throws EgConnectionException
     {
       try
       {
            // Set before the steps because they can only clear it; the check after them decides
            // whether construction fails.
            _isConnected       = true;
            
            createComponents(logTrap);
            createROCFComponents();
            initConnections();
            
            if(!_isConnected)
              throw new EgConnectionException("Anmeldung am Server fehlgeschlagen!");  
       }
       catch(Exception ex)
       {
          // Any error, including the EgConnectionException thrown above, is rethrown as a new
          // EgConnectionException carrying the same message.
          throw new EgConnectionException(ex.getMessage());
       }
       catch(Throwable ex)
       {
          LOG.error("connectServer",ex);
          throw new EgConnectionException(ex.getMessage());
       }  
     }
     
     private void createComponents( boolean logTrap) 
     {
      try
      {    
            // Only configures the connection object; the actual connect happens later in
            // createROCFComponents.
            _connection                            = new Connection();
            Connection.setServerArchitecture(_connection, "IOM");
            
            _connection.setDeferUserInfoUntilRuntime(true); 
            _connection.setHost(_host);
            _connection.setIgnoreTimeout(true);
            
            _connection.setLogTrap(logTrap);
            
            _connection.setPersistedName("iom"); 
            
            _connection.setPort(_workspaceServerPort);
            _connection.setUsername(_userName);
            _connection.setPassword(_passwort);
       }
       catch(Exception ex)
       {
          _isConnected = false;
       }  
       catch(Throwable ex)
       {
          LOG.error("createComponents",ex);
          _isConnected = false;
       }         
     }     
     
     private  void createROCFComponents() 
     {
       // One factory per instance, reused by every interface getter.
       if (__rocf == null)
       {
           __rocf = new Rocf(this);
       }
      
        try 
        {
             ConnectionUtility __util  =  new ConnectionUtility(this);
             __util.setBusy(true);
             
             Vector __connections = new Vector();
             
             // An already connected Connection is left out, so connect then receives an empty
             // list.
             if(!_connection.isConnected())
                 __connections.addElement(_connection);
             
             __util.connect(__rocf,__connections);
             __util.setBusy(false);
        } 
         catch (Exception e)
         {
             LOG.error("createROCFComponents",e);
             // Clearing the flag makes connectServer throw after this method returns.
             _isConnected = false;
        }  
         catch (Throwable e)
         {
            LOG.error("createROCFComponents",e);
            _isConnected = false;
         }  
  
    }     
      
      
}
