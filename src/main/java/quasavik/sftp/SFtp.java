package quasavik.sftp;

import com.sshtools.net.SocketTransport;
import com.sshtools.sftp.SftpClient;
import com.sshtools.ssh.PasswordAuthentication;
import com.sshtools.ssh.SshAuthentication;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshConnector;

import quasavik.sas.Util;

import java.util.Arrays;
import java.util.List;

/**
 * Verbindung zum SFTP-Server (Port 22) mit Benutzerkennung und Passwort
 */
public class SFtp
{
  private static final int PORT = 22;

  private String userName;
  private SshClient ssh;
  private SftpClient sftpClient;

  /**
   * Meldet sich mit Kennung und Passwort am SFTP-Server an;
   * ohne Host (null oder leer) gilt der SAS-Server aus Util.HOST
   *
   * @throws SFtpException Keine Verbindung oder Anmeldung abgelehnt
   */
  public SFtp(String host, String userName, String password) throws SFtpException
  {
    this.userName = userName;
    if ( host == null || "".equals( host ) )
      host = Util.HOST;
    try
    {
      SshConnector con = SshConnector.createInstance();
      ssh = con.connect( new SocketTransport( host, PORT ), userName, true );
      PasswordAuthentication pwd = new PasswordAuthentication();
      pwd.setPassword( password );
      if ( ssh.authenticate( pwd ) != SshAuthentication.COMPLETE )
      {
        ssh.disconnect();
        throw new SFtpException( "Anmeldung von " + userName + " an " + host + " fehlgeschlagen", null );
      }
      sftpClient = new SftpClient( ssh );
    }
    catch ( SFtpException e )
    {
      throw e;
    }
    catch ( Exception e )
    {
      if ( ssh != null )
        ssh.disconnect();
      throw new SFtpException( "Keine SFTP-Verbindung zu " + host + ": " + e.getMessage(), e );
    }
  }

  public SftpClient getSftpClienet()
  {
    return sftpClient;
  }

  /**
   * Kopiert eine lokale Datei auf den Server
   */
  public void putFile(String localFile, String remoteFile) throws SFtpException
  {
    try
    {
      sftpClient.put( localFile, remoteFile );
    }
    catch ( Exception e )
    {
      throw new SFtpException( "putFile " + localFile + " -> " + remoteFile + ": " + e.getMessage(), e );
    }
  }

  /**
   * Holt eine Datei vom Server (zuerst das lokale Ziel, dann die Datei auf dem Server)
   */
  public void getFile(String localFile, String remoteFile) throws SFtpException
  {
    try
    {
      sftpClient.get( remoteFile, localFile );
    }
    catch ( Exception e )
    {
      throw new SFtpException( "getFile " + remoteFile + " -> " + localFile + ": " + e.getMessage(), e );
    }
  }

  /**
   * Die Eintraege (SftpFile) eines Verzeichnisses; "$HOME" steht fuer das
   * Anwenderverzeichnis der Kennung
   */
  public List getDirectoryEintraege(String verzeichnis) throws SFtpException
  {
    String pfad = Util.replaceHOME( verzeichnis, userName );
    try
    {
      return Arrays.asList( sftpClient.ls( pfad ) );
    }
    catch ( Exception e )
    {
      throw new SFtpException( "ls " + pfad + ": " + e.getMessage(), e );
    }
  }

  public void disconnect()
  {
    ssh.disconnect();
  }
}
