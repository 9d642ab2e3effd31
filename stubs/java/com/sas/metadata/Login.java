/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.Login: a user id with its
 * password in an authentication domain. Not SAS code.
 */
package com.sas.metadata;

public class Login extends CMetadata
{
  Login(String id)
  {
    super("Login", id);
  }

  public String getUserID()
  {
    return attribute.get("UserID");
  }

  public void setUserID(String userID)
  {
    attribute.put("UserID", userID);
  }

  public void setPassword(String password)
  {
    attribute.put("Password", password);
  }

  public AuthenticationDomain getDomain()
  {
    AssociationList domain = assoziation("Domain");
    return domain.isEmpty() ? null : (AuthenticationDomain) domain.get(0);
  }

  public void setDomain(AuthenticationDomain domain)
  {
    AssociationList liste = assoziation("Domain");
    liste.clear();
    if (domain != null)
    {
      liste.add(domain);
    }
  }
}
