/*
 * Stand-in for com.sas.rmi.ConnectionUtility of the SAS client classes (not SAS code): logs
 * connections in at the SAS workspace server. The stand-in server runs in this JVM: it serves
 * hosts of this machine only (loopback) and checks user and password against the SAS host's
 * users file (stubs.SasUsers, system property "sas.users").
 */
package com.sas.rmi;

import java.net.ConnectException;
import java.net.InetAddress;
import java.rmi.AccessException;
import java.util.Vector;

import stubs.SasUsers;

public class ConnectionUtility
{
  public ConnectionUtility(Object owner)
  {
  }

  public void setBusy(boolean busy)
  {
    // the stand-in answers at once; nothing to show
  }

  /**
   * Logs each Connection of the vector in and opens its session.
   * @throws ConnectException the host is not this machine
   * @throws AccessException wrong or unknown user or password
   */
  public void connect(Rocf rocf, Vector connections) throws Exception
  {
    for (int i = 0; i < connections.size(); i++)
    {
      Connection connection = (Connection) connections.elementAt(i);
      String host = connection.getHost();
      if (host == null || !InetAddress.getByName(host).isLoopbackAddress())
      {
        throw new ConnectException("Keine Verbindung zum SAS-Server " + host + ":" + connection.getPort());
      }
      if (!SasUsers.check(connection.getUsername(), connection.getPassword()))
      {
        throw new AccessException("Anmeldung fuer " + connection.getUsername() + " abgelehnt");
      }
      connection.session = new WorkspaceSession(connection.getUsername());
    }
  }
}
