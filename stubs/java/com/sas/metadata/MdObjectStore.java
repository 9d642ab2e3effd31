/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.MdObjectStore: an object store
 * that a caller makes for one piece of work and disposes of afterwards. Not SAS code.
 */
package com.sas.metadata;

public class MdObjectStore extends MdServerStore
{
  /** Forgets the objects of this store. */
  public void dispose()
  {
    objekte.clear();
  }
}
