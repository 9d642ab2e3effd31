/*
 * Runs an SFTP server for one test on a temporary copy of the fixture tree, with its own copy of
 * the user file named by the sas.users system property. start saves the previous property value
 * and stop restores or clears it, so calls must come in start-stop pairs; stop may be called more
 * than once.
 */
package quasavik.sftp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

import org.apache.sshd.server.SshServer;

import stubs.SftpServer;

/**
 * Startet fuer einen Test den SFTP-Stand-in auf einer Kopie von
 * stubs/data/sftp-root mit einer Kopie der Benutzerdatei.
 */
public class SftpStandIn
{
  public static final String PASSWORT_B = "PASSWORT_PLATZHALTER";
  public static final String HOME_B = "/sas/anwender/beispiel-b";

  private SshServer server;
  private String sasUsers;
  public File root;

  public void start() throws IOException
  {
    sasUsers = System.getProperty( "sas.users" );
    Path tmp = Files.createTempDirectory( "sftp-root" );
    // Files.walk yields the root first and each directory before its contents, so every target
    // parent exists when a child is copied; the root itself maps onto tmp, which already exists,
    // hence REPLACE_EXISTING.
    try ( Stream<Path> pfade = Files.walk( new File( "stubs/data/sftp-root" ).toPath() ) )
    {
      Path quelle = new File( "stubs/data/sftp-root" ).toPath();
      for ( Iterator<Path> it = pfade.iterator(); it.hasNext(); )
      {
        Path p = it.next();
        Files.copy( p, tmp.resolve( quelle.relativize( p ).toString() ), StandardCopyOption.REPLACE_EXISTING,
                    LinkOption.NOFOLLOW_LINKS );
      }
    }
    Path users = tmp.resolve( "sas-users.properties" );
    // The user file copy lives in the server root, and the property points at it until stop.
    Files.copy( new File( "stubs/data/sas-users.properties" ).toPath(), users );
    System.setProperty( "sas.users", users.toString() );
    root = tmp.toFile();
    server = SftpServer.start( root );
  }

  public void stop() throws IOException
  {
    if ( server != null )
      server.stop( true );
    server = null;
    if ( sasUsers == null )
      System.clearProperty( "sas.users" );
    else
      System.setProperty( "sas.users", sasUsers );
  }
}
