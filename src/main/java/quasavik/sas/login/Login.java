package quasavik.sas.login;

import com.sas.rmi.Connection;
import com.sas.rmi.ConnectionUtility;
import com.sas.rmi.Rocf;

import quasavik.sas.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Prüft eine Anmeldung (Benutzername, Passwort) am SAS-Workspace-Server.
 */
public class Login
{
   private String userName;
   private String password;
   private String host;

   /**
    * Ohne Host (null oder leer) gilt der SAS-Server aus Util.HOST.
    */
   public Login(String userName, String password, String host)
   {
      this.userName = userName;
      this.password = password;
      this.host = (host == null || "".equals(host)) ? Util.HOST : host;
   }

   /**
    * Meldet sich mit Benutzername und Passwort am SAS-Server an (Port Util.WORKSPACE_SERVER_PORT).
    * Fehlercodes der LoginException:<br>
    * 1 = neues Passwort angefordert: Benutzername oder Passwort fehlen oder sind nicht korrekt,<br>
    * 3 = keine Verbindung zum Server.
    */
   public void checkLogin() throws LoginException
   {
      if (userName == null || "".equals(userName) || password == null || "".equals(password))
         throw new LoginException("Benutzername oder Passwort fehlen.", 1);

      Connection connection = new Connection();
      Connection.setServerArchitecture(connection, "IOM");
      connection.setHost(host);
      connection.setPort(Util.WORKSPACE_SERVER_PORT);
      connection.setUsername(userName);
      connection.setPassword(password);

      Vector connections = new Vector();
      connections.addElement(connection);
      try
      {
         new ConnectionUtility(this).connect(new Rocf(this), connections);
      }
      catch (ConnectException ex)
      {
         throw new LoginException("Keine Verbindung zum SAS-Server " + host + ".", 3);
      }
      catch (UnknownHostException ex)
      {
         throw new LoginException("Keine Verbindung zum SAS-Server " + host + ".", 3);
      }
      catch (Exception ex)
      {
         throw new LoginException("Benutzerkennung oder Passwort sind nicht korrekt.", 1);
      }
   }
}
