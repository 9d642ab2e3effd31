/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.AuthenticationDomain: the
 * domain a Login belongs to (here DefaultAuth). Not SAS code.
 */
package com.sas.metadata;

public class AuthenticationDomain extends CMetadata
{
  AuthenticationDomain(String id)
  {
    super("AuthenticationDomain", id);
  }
}
