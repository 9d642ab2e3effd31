/*
 * Stand-in for the session of a SAS workspace server (not SAS code): one per logged-in
 * connection, with its macro variables and the log of the last submitted program. The log echoes
 * the program's lines, numbered on through the session. Of the server's programs it runs the
 * password macro only:
 *   %stba_PasswordAendern( %nrstr("user"), %nrstr("password") );
 * which unmasks "" and %% in both values, sets the user's password in the SAS host's users file
 * (stubs.SasUsers) and sets the macro variable stba_PasswordAendern_rc (0 done, 1 unknown user,
 * 2 the file could not be written, 3 the call could not be read).
 */
package com.sas.rmi;

import com.sas.sasserver.sclfuncs.SclfuncsV2Interface;
import com.sas.sasserver.submit.SubmitInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.SasUsers;

class WorkspaceSession implements SubmitInterface, SclfuncsV2Interface
{
  private static final String PASSWORD_MAKRO = "%stba_PasswordAendern(";

  private final String user;
  private final Map macroVariables = new HashMap();
  private String lastLog = "";
  private int lineNumber = 0;

  WorkspaceSession(String user)
  {
    this.user = user;
  }

  public synchronized void setProgramText(String programText)
  {
    StringBuffer log = new StringBuffer();
    String[] lines = programText.split("\r?\n", -1);
    for (int i = 0; i < lines.length; i++)
    {
      if (i == lines.length - 1 && lines[i].length() == 0)
      {
        break;
      }
      lineNumber++;
      log.append(lineNumber);
      for (int n = String.valueOf(lineNumber).length(); n < 5; n++)
      {
        log.append(' ');
      }
      log.append(lines[i]).append('\n');
    }
    int start = programText.toLowerCase().indexOf(PASSWORD_MAKRO.toLowerCase());
    if (start >= 0)
    {
      passwordAendern(programText.substring(start + PASSWORD_MAKRO.length()), log);
    }
    lastLog = log.toString();
  }

  public synchronized String getLastLogText()
  {
    return lastLog;
  }

  public synchronized void symput(String name, String value)
  {
    macroVariables.put(name.toUpperCase(), value);
  }

  public synchronized String symget(String name)
  {
    String value = (String) macroVariables.get(name.toUpperCase());
    return value == null ? "" : value;
  }

  public synchronized double symgetn(String name)
  {
    try
    {
      return Double.parseDouble(symget(name).trim());
    }
    catch (NumberFormatException ex)
    {
      return Double.NaN;
    }
  }

  private void passwordAendern(String arguments, StringBuffer log)
  {
    int rc;
    String[] werte = new String[2];
    int pos = 0;
    for (int i = 0; i < 2 && pos >= 0; i++)
    {
      pos = arguments.indexOf("%nrstr(\"", pos);
      if (pos >= 0)
      {
        StringBuffer wert = new StringBuffer();
        pos += "%nrstr(\"".length();
        for (; pos < arguments.length(); pos++)
        {
          char ch = arguments.charAt(pos);
          if (ch == '"' && pos + 1 < arguments.length() && arguments.charAt(pos + 1) == '"')
          {
            wert.append('"');
            pos++;
          }
          else if (ch == '"')
          {
            werte[i] = wert.toString().replace("%%", "%");
            break;
          }
          else
          {
            wert.append(ch);
          }
        }
      }
    }
    if (werte[0] == null || werte[1] == null)
    {
      rc = 3;
      log.append("ERROR: stba_PasswordAendern: Aufruf nicht lesbar.\n");
    }
    else
    {
      try
      {
        rc = SasUsers.setPassword(werte[0], werte[1]) ? 0 : 1;
      }
      catch (IOException ex)
      {
        rc = 2;
      }
      log.append(rc == 0 ? "NOTE: " : "ERROR: ").append("stba_PasswordAendern(").append(werte[0])
          .append("): rc=").append(rc).append(" (Sitzung ").append(user).append(")\n");
    }
    symput("stba_PasswordAendern_rc", String.valueOf(rc));
  }
}
