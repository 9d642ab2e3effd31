/*
 * Stand-in for a SAS data set opened through the workspace server (not SAS code): the data set
 * "lib.member" is read from the CSV file FOLDER/lib/member.csv (names in lower case), FOLDER being
 * named by the system property "sas.data" (default: stubs/data/sasdata below the working folder).
 * First line: the variable names; fields separated by commas. A column whose values are all
 * numbers is numeric (cells as Double, empty ones null); others are character columns, their
 * cells padded with blanks to the longest value, as SAS keeps them.
 */
package com.sas.rmi;

import com.sas.sasserver.dataset.DataSetInterface;
import com.sas.sasserver.datasetinfo.DataSetInfoInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CsvDataSet implements DataSetInterface, DataSetInfoInterface
{
  private String[] names = new String[0];
  private Object[][] rows = new Object[0][];

  public void setDataSet(String dataSet)
  {
    if (dataSet.length() == 0)
    {
      names = new String[0];
      rows = new Object[0][];
      return;
    }
    int punkt = dataSet.indexOf('.');
    String lib = punkt < 0 ? "work" : dataSet.substring(0, punkt);
    String member = dataSet.substring(punkt + 1);
    File file = new File(new File(System.getProperty("sas.data", "stubs/data/sasdata"),
        lib.toLowerCase()), member.toLowerCase() + ".csv");
    try
    {
      read(file);
    }
    catch (IOException ex)
    {
      throw new IllegalArgumentException("Data set " + dataSet + " nicht lesbar: " + ex.getMessage());
    }
  }

  public int getRowCount()
  {
    return rows.length;
  }

  public int getColumnCount()
  {
    return names.length;
  }

  public Object[][] getCells(int startRow, int startColumn, int endRow, int endColumn)
  {
    Object[][] cells = new Object[endRow - startRow + 1][endColumn - startColumn + 1];
    for (int r = startRow; r <= endRow; r++)
    {
      for (int c = startColumn; c <= endColumn; c++)
      {
        cells[r - startRow][c - startColumn] = rows[r - 1][c - 1];
      }
    }
    return cells;
  }

  public String getVariableName(int number)
  {
    return names[number - 1];
  }

  private void read(File file) throws IOException
  {
    List lines = new ArrayList();
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    try
    {
      for (String line = in.readLine(); line != null; line = in.readLine())
      {
        if (line.trim().length() > 0)
        {
          lines.add(line.split(",", -1));
        }
      }
    }
    finally
    {
      in.close();
    }
    String[] kopf = lines.isEmpty() ? new String[0] : (String[]) lines.remove(0);
    Object[][] werte = new Object[lines.size()][kopf.length];
    for (int c = 0; c < kopf.length; c++)
    {
      kopf[c] = kopf[c].trim();
      boolean numerisch = true;
      int laenge = 0;
      for (int r = 0; r < werte.length; r++)
      {
        String[] felder = (String[]) lines.get(r);
        String wert = c < felder.length ? felder[c].trim() : "";
        laenge = Math.max(laenge, wert.length());
        if (wert.length() > 0 && !wert.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
        {
          numerisch = false;
        }
      }
      for (int r = 0; r < werte.length; r++)
      {
        String[] felder = (String[]) lines.get(r);
        String wert = c < felder.length ? felder[c].trim() : "";
        if (numerisch)
        {
          werte[r][c] = wert.length() == 0 ? null : Double.valueOf(wert);
        }
        else
        {
          StringBuffer buffer = new StringBuffer(wert);
          while (buffer.length() < laenge)
          {
            buffer.append(' ');
          }
          werte[r][c] = buffer.toString();
        }
      }
    }
    names = kopf;
    rows = werte;
  }
}
