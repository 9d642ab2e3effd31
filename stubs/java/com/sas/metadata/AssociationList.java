/*
 * Stand-in for the SAS Open Metadata client class com.sas.metadata.AssociationList: the objects
 * on the other end of one association (Logins, Domain, MemberIdentities) of a metadata object.
 * Not SAS code.
 */
package com.sas.metadata;

import java.util.ArrayList;

public class AssociationList extends ArrayList<CMetadata>
{
}
