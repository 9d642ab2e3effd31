/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.CMetadata: one metadata object
 * (type, id, attributes, associations) as a client holds it in an object store. Changes reach the
 * metadata server stand-in (OmrServer) only with updateMetadataAll. Not SAS code.
 */
package com.sas.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class CMetadata
{
  final String typ;
  final String id;
  /** Attributes by their metadata name (Name, Desc, DisplayName, UserID, Password). */
  final Map<String, String> attribute = new LinkedHashMap<String, String>();
  /** Associations by their metadata name (Logins, Domain, MemberIdentities). */
  final Map<String, AssociationList> assoziationen = new LinkedHashMap<String, AssociationList>();
  /** False for an object made by MdObjectFactory until it has been written to the server. */
  boolean gespeichert;

  CMetadata(String typ, String id)
  {
    this.typ = typ;
    this.id = id;
  }

  /** An empty object of the given metadata type; null for a type the stand-in does not know. */
  static CMetadata erzeugen(String typ, String id)
  {
    if ("Person".equals(typ))
    {
      return new Person(id);
    }
    if ("Login".equals(typ))
    {
      return new Login(id);
    }
    if ("IdentityGroup".equals(typ))
    {
      return new IdentityGroup(id);
    }
    if ("AuthenticationDomain".equals(typ))
    {
      return new AuthenticationDomain(id);
    }
    return null;
  }

  /** The association of that name; an empty one is created on first use. */
  AssociationList assoziation(String name)
  {
    AssociationList liste = assoziationen.get(name);
    if (liste == null)
    {
      liste = new AssociationList();
      assoziationen.put(name, liste);
    }
    return liste;
  }

  public String getName()
  {
    return attribute.get("Name");
  }

  public String getDesc()
  {
    return attribute.get("Desc");
  }

  public void setDesc(String desc)
  {
    attribute.put("Desc", desc);
  }

  public String getId()
  {
    return id;
  }

  /** The repository's FQID (A0000001.xxxxxxxx); for other objects their id. */
  public String getFQID()
  {
    return id;
  }

  public String getCMetadataType()
  {
    return typ;
  }

  /** Writes this object and every object reachable through its associations to the server. */
  public void updateMetadataAll() throws MdException
  {
    OmrServer.verbindung().schreiben(this);
  }
}
