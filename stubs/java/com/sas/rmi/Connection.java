/*
 * Stand-in for com.sas.rmi.Connection of the SAS client classes (not SAS code): the settings of
 * one connection to a SAS workspace server. ConnectionUtility.connect logs it in and gives it its
 * session.
 */
package com.sas.rmi;

public class Connection
{
  private String host;
  private int port;
  private String username;
  private String password;
  WorkspaceSession session;

  public void setHost(String host)
  {
    this.host = host;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  /** True once ConnectionUtility.connect has logged this connection in. */
  public boolean isConnected()
  {
    return session != null;
  }

  // Settings of the real client that the stand-in takes but does not need: the stand-in
  // serves every architecture alike and always keeps the log.
  public static void setServerArchitecture(Connection connection, String architecture)
  {
  }

  public void setLogTrap(boolean logTrap)
  {
  }

  public void setDeferUserInfoUntilRuntime(boolean defer)
  {
  }

  public void setIgnoreTimeout(boolean ignore)
  {
  }

  public void setPersistedName(String name)
  {
  }

  public void setCommandPrompt(String prompt)
  {
  }

  public void setUsernamePrompt(String prompt)
  {
  }

  public void setLoginDialogMaxAttempts(int attempts)
  {
  }

  String getHost()
  {
    return host;
  }

  int getPort()
  {
    return port;
  }

  String getUsername()
  {
    return username;
  }

  String getPassword()
  {
    return password;
  }
}
