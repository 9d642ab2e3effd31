/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.MetadataUtil: lists the
 * repositories and reads the objects of a class, optionally narrowed by an XMLSELECT search, from
 * the metadata server stand-in (OmrServer) into a store. Not SAS code.
 */
package com.sas.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataUtil
{
  private MetadataUtil()
  {
  }

  public static List getRepositories() throws MdException
  {
    List<CMetadata> liste = new ArrayList<CMetadata>();
    liste.add(OmrServer.verbindung().repository);
    return liste;
  }

  /**
   * The objects of that class in the repository (by its FQID), read into the store. With the flag
   * 128 (XMLSELECT) an XMLSELECT search in the options narrows them; values compare ignoring case
   * unless the flag 512 (match case) is set.
   */
  public static List getMetadataObjectsSubset(MdServerStore store, String repositoryId,
    String className, int flags, String options) throws MdException
  {
    OmrServer server = OmrServer.verbindung();
    if (!server.repository.id.equals(repositoryId))
    {
      throw new MdException("Das Repository " + repositoryId + " ist nicht vorhanden.");
    }
    Map<String, CMetadata> geladen = new HashMap<String, CMetadata>();
    List<CMetadata> liste = new ArrayList<CMetadata>();
    for (CMetadata objekt : server.suchen(className, flags, options))
    {
      liste.add(store.laden(objekt, geladen));
    }
    return liste;
  }
}
