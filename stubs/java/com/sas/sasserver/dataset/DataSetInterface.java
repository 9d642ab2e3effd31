/*
 * Stand-in for com.sas.sasserver.dataset.DataSetInterface of the SAS client classes (not SAS
 * code): reads the cells of a data set of the workspace session.
 */
package com.sas.sasserver.dataset;

public interface DataSetInterface
{
  /** Opens the data set "lib.member"; null or "" closes it. */
  void setDataSet(String dataSet);

  int getRowCount();

  int getColumnCount();

  /** Rows and columns count from 1; numbers come back as Double, characters padded. */
  Object[][] getCells(int startRow, int startColumn, int endRow, int endColumn);
}
