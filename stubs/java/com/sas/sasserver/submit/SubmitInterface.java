/*
 * Stand-in for com.sas.sasserver.submit.SubmitInterface of the SAS client classes (not SAS code):
 * submits SAS code to the workspace session and returns its log.
 */
package com.sas.sasserver.submit;

public interface SubmitInterface
{
  /** Runs the program text in the session. */
  void setProgramText(String programText);

  /** The log of the last submitted program. */
  String getLastLogText();
}
