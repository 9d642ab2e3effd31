/*
 * Stand-in for com.sas.rmi.Rocf (remote object class factory) of the SAS client classes (not SAS
 * code): hands out the server interfaces bound to a connection's session.
 */
package com.sas.rmi;

import com.sas.sasserver.dataset.DataSetInterface;
import com.sas.sasserver.datasetinfo.DataSetInfoInterface;
import com.sas.sasserver.sclfuncs.SclfuncsV2Interface;
import com.sas.sasserver.submit.SubmitInterface;

public class Rocf
{
  public Rocf(Object owner)
  {
  }

  /**
   * An object of the given interface on the session of the connection.
   * @throws IllegalStateException the connection is not logged in
   * @throws IllegalArgumentException the interface is not served
   */
  public Object newInstance(Class type, Connection connection)
  {
    if (connection == null || !connection.isConnected())
    {
      throw new IllegalStateException("Verbindung ist nicht angemeldet");
    }
    if (type == SubmitInterface.class || type == SclfuncsV2Interface.class)
    {
      return connection.session;
    }
    if (type == DataSetInterface.class || type == DataSetInfoInterface.class)
    {
      return new CsvDataSet();
    }
    throw new IllegalArgumentException("Nicht unterstuetzt: " + type.getName());
  }
}
