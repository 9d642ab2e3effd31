/*
 * Stand-in for the SFTP service of the SAS host. Not SAS code.
 * A small SFTP server on Apache MINA SSHD: listens on 127.0.0.1 port 22, serves the folder
 * given on the command line as "/" and checks passwords against stubs.SasUsers
 * (system property "sas.users").
 *
 *   java -cp target/classes:target/lib/* stubs.SftpServer stubs/data/sftp-root
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class SftpServer
{
  public static final int PORT = 22;

  private SftpServer()
  {
  }

  /** Starts the server on 127.0.0.1:22 with root as "/"; stop it with stop(). */
  public static SshServer start(File root) throws IOException
  {
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setPort(PORT);
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    server.setPasswordAuthenticator((user, password, session) -> SasUsers.check(user, password));
    server.setFileSystemFactory(new VirtualFileSystemFactory(root.getAbsoluteFile().toPath()));
    server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length != 1 || !new File(args[0]).isDirectory())
    {
      System.err.println("Usage: stubs.SftpServer ROOT_FOLDER");
      System.exit(1);
    }
    start(new File(args[0]));
    System.out.println("SFTP stand-in on 127.0.0.1:" + PORT + ", root " + new File(args[0]).getAbsolutePath()
        + ", users " + SasUsers.file().getAbsolutePath());
    Thread.currentThread().join();
  }
}
