/*
 * Lists $HOME on a fixed SFTP host through LesenSftpDaten, sorts the entries with SortEintraege
 * and prints the name, isFile and isLink of each one. Nothing is asserted, so the test fails only
 * on an exception.
 */
package quasavik.test;

import com.sas.util.Comparator;
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpStatusException;
import com.sshtools.ssh.SshException;

import quasavik.gui.LesenSftpDaten;
import quasavik.sftp.SFtpException;

import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

public class TestLesenFtpDaten extends  TestCase {
  
public void testListing() throws SFtpException, SftpStatusException, SshException{
  LesenSftpDaten lesendaten = new LesenSftpDaten("sas-01.server.example", "beispiel-a", "PASSWORT_PLATZHALTER", "$HOME",true, null) ;
  List dir = lesendaten.listing();
  Collections.sort(dir, new SortEintraege() );
  for (int i = 0; i < dir.size(); i++) {
    SftpFile file = (SftpFile) dir.get(i);
    System.out.println("Nmae isFile isLink" +file.getFilename()+ " " + file.isFile() + file.isLink());
  }

}
  
/**
 * Inner class that orders entries by absolute path with String.compareTo, which compares character
 * codes, so upper case sorts before lower case.
 */
class SortEintraege implements Comparator {

    public int compare(Object o1, Object o2) {
        SftpFile eintrag1 = (SftpFile) o1;
        SftpFile eintrag2 = (SftpFile) o2;
        return eintrag1.getAbsolutePath().compareTo(eintrag2.getAbsolutePath());
    }

}

}
