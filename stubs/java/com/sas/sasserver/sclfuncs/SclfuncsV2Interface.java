/*
 * Stand-in for com.sas.sasserver.sclfuncs.SclfuncsV2Interface of the SAS client classes (not SAS
 * code): the SCL functions of the workspace session, here its macro variables.
 */
package com.sas.sasserver.sclfuncs;

public interface SclfuncsV2Interface
{
  /** Sets the macro variable. */
  void symput(String name, String value);

  /** The value of the macro variable, "" when it does not exist. */
  String symget(String name);

  /** The numeric value of the macro variable, NaN (missing) when it is not a number. */
  double symgetn(String name);
}
