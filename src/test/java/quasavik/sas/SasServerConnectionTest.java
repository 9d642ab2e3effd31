/*
 * Checks connections to the SAS server through SasServerConnection and SasServerConnectionAlt. The
 * tests submit a program and find it in the log, check the libname statement built by
 * Util.callLibName, and set and read macro variables. They also expect a wrong password to end in
 * EgConnectionException. Each test works on its own copy of the user file.
 */
package quasavik.sas;

import com.sas.sasserver.sclfuncs.SclfuncsV2Interface;
import com.sas.sasserver.submit.SubmitInterface;

/**
 * Verbindung zum SAS-Server (Stand-in) mit SasServerConnection und
 * SasServerConnectionAlt, Programm, Log, Makrovariablen, libname.
 */
public class SasServerConnectionTest extends SasUsersTestCase
{
   public void testSubmitLogMakrovariablen() throws Exception
   {
      SasServerConnection con = new SasServerConnection("beispiel-a", "beispiel-a-pw", Util.HOST, Util.WORKSPACE_SERVER_PORT);
      SubmitInterface submit = con.getSubmitInterface();
      submit.setProgramText("data a; x=1;\nrun;");
      // The log echoes the submitted source, so both program lines are searched for.
      String log = submit.getLastLogText();
      assertTrue(log, log.indexOf("data a; x=1;") >= 0 && log.indexOf("run;") >= 0);

      Util.callLibName(submit, "daten", "/x");
      // The log shows the statement that callLibName produces, with the path quoted and a closing
      // semicolon.
      assertTrue(submit.getLastLogText().indexOf("libname daten \"/x\";") >= 0);

      SclfuncsV2Interface scl = con.getSclfuncsV2Interface();
      scl.symput("TEST", "test-wert");
      assertEquals("test-wert", scl.symget("TEST"));
   }

   public void testAltIOM() throws Exception
   {
      SasServerConnectionAlt con = new SasServerConnectionAlt("beispiel-b", "PASSWORT_PLATZHALTER");
      con.getSubmitInterface().setProgramText("proc print data=sashelp.class; run;");
      assertTrue(con.getSubmitInterface().getLastLogText().indexOf("proc print data=sashelp.class; run;") >= 0);
      con.getSclfuncsV2Interface().symput("rc", "4");
      // The value is stored as text and read back with symgetn as the number 4.0.
      assertEquals(4.0, con.getSclfuncsV2Interface().symgetn("rc"), 0.0);
   }

   public void testFalschesPasswort()
   {
      try
      {
         new SasServerConnection("beispiel-a", "falsch");
         fail("falsches Passwort angenommen");
      }
      catch (EgConnectionException ex)
      {
      }
      try
      {
         // The five-argument Alt constructor must reject the wrong password as well.
         new SasServerConnectionAlt("beispiel-b", "falsch", false, "IOM", "v9");
         fail("falsches Passwort angenommen (Alt)");
      }
      catch (EgConnectionException ex)
      {
      }
   }
}
