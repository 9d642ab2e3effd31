/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.Person: a person with its
 * Logins. Not SAS code.
 */
package com.sas.metadata;

public class Person extends CMetadata
{
  Person(String id)
  {
    super("Person", id);
  }

  public String getDisplayName()
  {
    return attribute.get("DisplayName");
  }

  public void setDisplayName(String displayName)
  {
    attribute.put("DisplayName", displayName);
  }

  public AssociationList getLogins()
  {
    return assoziation("Logins");
  }
}
