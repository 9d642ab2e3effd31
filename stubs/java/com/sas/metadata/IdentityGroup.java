/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.IdentityGroup: a group with its
 * member identities. Not SAS code.
 */
package com.sas.metadata;

public class IdentityGroup extends CMetadata
{
  IdentityGroup(String id)
  {
    super("IdentityGroup", id);
  }

  public AssociationList getMemberIdentities()
  {
    return assoziation("MemberIdentities");
  }

  public void setMemberIdentities(AssociationList members)
  {
    assoziationen.put("MemberIdentities", members);
  }
}
