/*
 * Checks SFtp upload, download and directory listing against a local SFTP server that SftpStandIn
 * starts on a fresh copy of the test data for each test, and the errors for a wrong password and
 * for a stopped server.
 */
package quasavik.sftp;

import com.sshtools.sftp.SftpFile;

import quasavik.sas.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import junit.framework.TestCase;

/**
 * SFtp put, get und list gegen den SFTP-Stand-in; Anmeldefehler
 */
public class SFtpTest extends TestCase
{
  private SftpStandIn standIn = new SftpStandIn();

  protected void setUp() throws Exception
  {
    standIn.start();
  }

  protected void tearDown() throws Exception
  {
    standIn.stop();
  }

  public void testPutGetList() throws Exception
  {
    File lokal = File.createTempFile( "put", ".txt" );
    Files.write( lokal.toPath(), "Zeile 1\nZeile 2\n".getBytes( "UTF-8" ) );

    SFtp ftp = new SFtp( Util.HOST, "beispiel-b", SftpStandIn.PASSWORT_B );
    // Remote paths map into standIn.root, so the uploaded file is read back directly from the
    // local copy.
    ftp.putFile( lokal.getPath(), SftpStandIn.HOME_B + "/daten/neu.txt" );
    assertEquals( "Zeile 1\nZeile 2\n",
                  new String( Files.readAllBytes( new File( standIn.root, "sas/anwender/beispiel-b/daten/neu.txt" ).toPath() ), "UTF-8" ) );

    // $HOME must resolve to HOME_B, since each entry is compared by its absolute path under
    // HOME_B.
    List eintraege = ftp.getDirectoryEintraege( "$HOME/daten" );
    boolean gefunden = false;
    // The |= keeps the flag set once any entry has matched.
    for ( int i = 0; i < eintraege.size(); i++ )
      gefunden |= ( (SftpFile) eintraege.get( i ) ).getAbsolutePath().equals( SftpStandIn.HOME_B + "/daten/neu.txt" );
    assertTrue( "neu.txt in $HOME/daten", gefunden );

    File zurueck = new File( lokal.getPath() + ".get" );
    ftp.getFile( zurueck.getPath(), SftpStandIn.HOME_B + "/test/forum.sas" );
    ftp.disconnect();
    assertEquals( "data test;\n  x = 1;\nrun;\n", new String( Files.readAllBytes( zurueck.toPath() ), "UTF-8" ) );
    lokal.delete();
    zurueck.delete();
  }

  public void testAnmeldefehler() throws Exception
  {
    try
    {
      // without a host the SAS host is asked, as by Login
      new SFtp( "", "beispiel-b", "falsch" );
      fail( "falsches Passwort angenommen" );
    }
    catch ( SFtpException e )
    {
      // The message must name Util.HOST, showing that the empty host was replaced by it.
      assertTrue( e.getMessage(), e.getMessage().indexOf( " an " + Util.HOST + " " ) >= 0 );
    }
    // Stopping here does not trouble tearDown, because stop can be called again.
    standIn.stop();
    try
    {
      new SFtp( Util.HOST, "beispiel-b", SftpStandIn.PASSWORT_B );
      fail( "Verbindung ohne Server" );
    }
    catch ( SFtpException e )
    {
    }
  }
}
