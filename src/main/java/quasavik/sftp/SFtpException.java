package quasavik.sftp;

/**
 * Fehler bei der Verbindung zum SFTP-Server oder bei der Uebertragung
 */
public class SFtpException extends Exception
{
  public SFtpException(String message, Throwable cause)
  {
    super( message, cause );
  }
}
