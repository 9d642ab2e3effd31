/*
 * Stand-in for com.sas.sasserver.datasetinfo.DataSetInfoInterface of the SAS client classes (not
 * SAS code): the variables of a data set of the workspace session.
 */
package com.sas.sasserver.datasetinfo;

public interface DataSetInfoInterface
{
  /** Opens the data set "lib.member"; "" closes it, null is refused (NullPointerException). */
  void setDataSet(String dataSet);

  /** The name of the variable, numbered from 1. */
  String getVariableName(int number);
}
