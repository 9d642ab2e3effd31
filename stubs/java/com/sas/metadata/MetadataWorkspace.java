/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.MetadataWorkspace: the
 * connection to the metadata server. The server is the in-process stand-in OmrServer; the user and
 * password are checked against the SAS host's accounts (stubs.SasUsers). Not SAS code.
 */
package com.sas.metadata;

import java.rmi.RemoteException;

import stubs.SasUsers;

public class MetadataWorkspace
{
  private static final MetadataWorkspace WORKSPACE = new MetadataWorkspace();

  private MetadataWorkspace()
  {
  }

  public static MetadataWorkspace getWorkspace()
  {
    return WORKSPACE;
  }

  /** The server name is not used: the stand-in runs in this JVM. */
  public void makeOMRConnection(String server, String port, String user, String password)
    throws RemoteException, MdException
  {
    try
    {
      Integer.parseInt(port);
    }
    catch (NumberFormatException ex)
    {
      throw new MdException("Ungültiger Port: " + port);
    }
    if (!SasUsers.check(user, password))
    {
      throw new MdException("Anmeldung von " + user + " am Metadaten-Server fehlgeschlagen.");
    }
    OmrServer.verbunden = true;
    try
    {
      OmrServer.verbindung();
    }
    catch (MdException ex)
    {
      OmrServer.verbunden = false;
      throw ex;
    }
  }

  public void closeOMRConnection() throws RemoteException
  {
    OmrServer.verbunden = false;
  }
}
