/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.MdObjectFactory: makes object
 * stores, new metadata objects (written to the server stand-in by updateMetadataAll), reads one
 * object by id and deletes objects on the server. Not SAS code.
 */
package com.sas.metadata;

import java.util.HashMap;

public class MdObjectFactory
{
  private static final MdObjectFactory INSTANZ = new MdObjectFactory();

  /** When set, every request to the server stand-in is printed to System.err. */
  static boolean logging;

  private final MdServerStore store = new MdServerStore();

  private MdObjectFactory()
  {
  }

  public static MdObjectFactory getInstance()
  {
    return INSTANZ;
  }

  public void setLoggingEnabled(boolean enabled)
  {
    logging = enabled;
  }

  /** The factory's own store, shared by every caller. */
  public MdServerStore getStore()
  {
    return store;
  }

  public static MdObjectStore createObjectStore()
  {
    return new MdObjectStore();
  }

  /**
   * A new object of that type and name in the store, for the repository with that id (the part of
   * the repository's FQID after the dot). It reaches the server with updateMetadataAll.
   */
  public static CMetadata createComplexMetadataObject(MdObjectStore store, String name,
    String typ, String repositoryId) throws MdException
  {
    OmrServer server = OmrServer.verbindung();
    if (!server.reposId.equals(repositoryId))
    {
      throw new MdException("Das Repository " + repositoryId + " ist nicht vorhanden.");
    }
    CMetadata objekt = CMetadata.erzeugen(typ, server.neueId(typ));
    if (objekt == null)
    {
      throw new MdException("Der Metadatentyp " + typ + " ist unbekannt.");
    }
    objekt.attribute.put("Name", name);
    store.objekte.put(objekt.id, objekt);
    return objekt;
  }

  /** As above; the qualified name is not used here. */
  public static CMetadata createComplexMetadataObject(MdObjectStore store, String qualifiedName,
    String name, String typ, String repositoryId) throws MdException
  {
    return createComplexMetadataObject(store, name, typ, repositoryId);
  }

  /**
   * The existing object of that type and id, read from the server into the store; the qualified
   * name, the name and the last argument are not used here.
   */
  public static CMetadata createComplexMetadataObject(MdObjectStore store, String qualifiedName,
    String name, String typ, String id, String nichtGenutzt) throws MdException
  {
    CMetadata quelle = OmrServer.verbindung().objekte.get(id);
    if (quelle == null || !quelle.typ.equals(typ))
    {
      throw new MdException("Das Objekt " + typ + " " + id + " ist nicht vorhanden.");
    }
    return store.laden(quelle, new HashMap<String, CMetadata>());
  }

  /** Deletes the object on the server, with its Logins, and every association to it. */
  public static void deleteMetadataObject(CMetadata objekt) throws MdException
  {
    OmrServer.verbindung().loeschen(objekt.id);
  }
}
