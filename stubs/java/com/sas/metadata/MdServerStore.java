/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.MdServerStore: a client's cache
 * of metadata objects read from the server, one object per id. Reading an object again refreshes it
 * from the server. Not SAS code.
 */
package com.sas.metadata;

import java.util.HashMap;
import java.util.Map;

public class MdServerStore
{
  final Map<String, CMetadata> objekte = new HashMap<String, CMetadata>();

  /**
   * The store's copy of a server object, with the objects of its associations, refreshed from the
   * server; geladen holds the objects already refreshed by this read.
   */
  CMetadata laden(CMetadata quelle, Map<String, CMetadata> geladen)
  {
    CMetadata kopie = geladen.get(quelle.id);
    if (kopie != null)
    {
      return kopie;
    }
    kopie = objekte.get(quelle.id);
    if (kopie == null)
    {
      kopie = CMetadata.erzeugen(quelle.typ, quelle.id);
      objekte.put(quelle.id, kopie);
    }
    geladen.put(quelle.id, kopie);
    kopie.attribute.clear();
    kopie.attribute.putAll(quelle.attribute);
    kopie.assoziationen.clear();
    for (Map.Entry<String, AssociationList> eintrag : quelle.assoziationen.entrySet())
    {
      AssociationList liste = kopie.assoziation(eintrag.getKey());
      for (CMetadata element : eintrag.getValue())
      {
        liste.add(laden(element, geladen));
      }
    }
    kopie.gespeichert = true;
    return kopie;
  }
}
