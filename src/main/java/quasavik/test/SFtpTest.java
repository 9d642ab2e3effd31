/*
 * Integration tests for SFtp against a fixed host and account; each test opens its own session.
 * testPutFile writes a five-line local file, deletes a server file of the same name, uploads the
 * local file and lists the directory again. testGetFile deletes the local copy and downloads
 * SERVER plus DATEISERVER, so that file must already exist on the server, for example from
 * testPutFile. testGetDirectoryEintraege only needs a non-empty listing.
 */
package quasavik.test;

import com.sshtools.sftp.SftpClient;
import com.sshtools.sftp.SftpFile;

import quasavik.sftp.SFtp;
import quasavik.sftp.SFtpException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SFtpTest extends TestCase {
  
private static final String PASSWORD = "PASSWORT_PLATZHALTER";
private static final String USER = "beispiel-a";
private static final String HOST = "sas-01.server.example";
private SFtp ftp;
private SftpClient client;
private static final String SERVER = "/sas/anwender/beispiel-a/download/";
/**
 * Local files are built as USERHOME plus DATEIPC, a Windows path that must exist before
 * testPutFile writes there.
 */
private static final String USERHOME = "H:\\download\\" ;
private static final String DATEIPC = "test.txt" ;
private static final String DATEISERVER = "test.txt" ;
  
  private static final Log LOG = LogFactory.getLog(SFtpTest.class.getName());
  
  public void testGetSftpClient() throws SFtpException {
    
    SFtp ftp = new SFtp(HOST, USER, PASSWORD );
    assertNotNull(ftp.getSftpClienet());
    ftp.disconnect();
    
    
  }
  
  public void testPutFile() throws Exception {
    SFtp ftp = new SFtp(HOST, USER, PASSWORD );
    boolean isVorhanden= false;
    BufferedWriter bWrite = new BufferedWriter(new FileWriter(USERHOME+DATEIPC));
    bWrite.write("Zeile 1 + \n"); 
    bWrite.write("Zeile 2 + \n"); 
    bWrite.write("Zeile 3 + \n"); 
    bWrite.write("Zeile 4 + \n"); 
    bWrite.write("Zeile 5 + \n"); 
    bWrite.close();
    client = ftp.getSftpClienet();
    // Server files are matched by bare file name only, inside the SERVER directory.
    SftpFile [] arrayFiles = client.ls(SERVER);
    for (int i =0;i< arrayFiles.length; i++ ) {
      SftpFile file = arrayFiles[i];
      String name = file.getFilename();
      if (  name.equals(DATEISERVER) ) {
          LOG.debug("Löschen vor putFile");
          file.delete();
      }
    }
    String vonPC = USERHOME+ DATEIPC;
    String nachServer = SERVER+DATEISERVER;
    System.out.println("vonPC = "+vonPC);
    System.out.println("nachServer = "+nachServer);
    ftp.putFile(vonPC, nachServer);
    // After the upload, a client is fetched again from ftp before the second listing.
    client = ftp.getSftpClienet();
    arrayFiles = client.ls(SERVER);
    for (int i =0;i< arrayFiles.length; i++ ) {
      SftpFile file = arrayFiles[i];
      String name = file.getFilename();
      if ( name.equals(DATEISERVER) ) {
        isVorhanden = true ;
        break;
      }
    }
    // disconnect comes before the assertion, so a failed check still closes the session.
    ftp.disconnect();
    assertTrue(isVorhanden);
  }
  
  public void testGetFile() throws Exception {
    SFtp ftp = new SFtp(HOST, USER, PASSWORD );
    File file = new File(USERHOME + DATEIPC);
    if (file.exists() ){
      LOG.debug("löschen vor getFile");
      file.delete();
    }
    String nachPC = USERHOME+ DATEIPC;
    String vonServer = SERVER+DATEISERVER;
    System.out.println("nachPC = "+nachPC);
    System.out.println("vonServer = "+vonServer);
    ftp.getFile(nachPC, vonServer);
    file = new File(USERHOME + DATEIPC);
    ftp.disconnect();
    assertTrue(file.exists());
  }
  
public void testGetDirectoryEintraege() throws Exception {
    SFtp ftp = new SFtp(HOST, USER, PASSWORD );
    // "$HOME" is passed literally; the test only requires at least one entry in the result.
    List listEintraege = ftp.getDirectoryEintraege("$HOME/download/");
    ftp.disconnect();
    assertTrue("Liste Eintraege",listEintraege.size() > 0);
  }
}
