/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.MdException: the error the
 * metadata server stand-in (OmrServer) reports. Not SAS code.
 */
package com.sas.metadata;

public class MdException extends Exception
{
  public MdException(String message)
  {
    super(message);
  }
}
