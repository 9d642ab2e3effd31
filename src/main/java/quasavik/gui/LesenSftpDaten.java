/*
 * Reads one remote directory over SFTP and returns its entries as a filtered, ordered list for
 * display. listing opens an SFtp connection with the stored host and credentials, fetches the
 * entries of the path in auswahl, disconnects, and hands them to lesenSftpEintraege. That method
 * keeps only entries accepted by pruefenEintrag and returns directories and links first, then
 * plain files, each group sorted by absolute path. The constructor flags steer the filter:
 * nurVerzeichnissse drops plain files, and dateiTyp keeps only files whose name ends with that
 * suffix.
 */
package quasavik.gui;

import com.sas.util.Comparator;
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpStatusException;
import com.sshtools.ssh.SshException;

import quasavik.sftp.SFtp;
import quasavik.sftp.SFtpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LesenSftpDaten {

	private String host;
	private String userid;
	private String password;
	private String auswahl;
	/**
	 * When true, pruefenEintrag rejects plain files; it stays false with the four-argument
	 * constructor.
	 */
	private boolean nurVerzeichnissse;
	/**
	 * Filename suffix that plain files must end with; null, the value left by the shorter
	 * constructors, accepts any file, and directories and links are never checked against it.
	 */
	private String dateiTyp;

	private static final Log LOG = LogFactory.getLog(LesenSftpDaten.class.getName());

	public LesenSftpDaten(String host, String userid, String password, String auswahl) {
		this.host = host;
		this.userid = userid;
		this.password = password;
		this.auswahl = auswahl;
	}

	public LesenSftpDaten(String host, String userid, String password, String auswahl, boolean nurVerzeichnisse) {
		this.host = host;
		this.userid = userid;
		this.password = password;
		this.auswahl = auswahl;
		this.nurVerzeichnissse = nurVerzeichnisse;
	}

	public LesenSftpDaten(String host, String userid, String password, String auswahl, boolean nurVerzeichnisse, String dateiTyp) {
		this.host = host;
		this.userid = userid;
		this.password = password;
		this.auswahl = auswahl;
		this.nurVerzeichnissse = nurVerzeichnisse;
		this.dateiTyp = dateiTyp;
	}

	/**
	 * A new connection is opened and closed on each call; the returned list holds SftpFile
	 * objects, and connection errors reach the caller as SFtpException.
	 */
	public List listing() throws SFtpException {

		SFtp sftp = new SFtp(host, userid, password);
		List listSftp = sftp.getDirectoryEintraege(auswahl);
		sftp.disconnect();
		// Logs the runtime class of the first entry, and only when there is one, since get(0) on
		// an empty list would throw.
		if (listSftp.size() > 0) {
			LOG.debug("sftp Class = " + listSftp.get(0).getClass());
		}

		return lesenSftpEintraege(listSftp);
	}

	private List lesenSftpEintraege(List listSftp) {

		List listGesamt = new ArrayList();

		// An empty listing yields a new empty list rather than the input.
		if (listSftp.size() == 0) {
			return listGesamt;
		}

		List listVerzeichnisse = new ArrayList();
		List listDateien = new ArrayList();
		for (int i = 0; i < listSftp.size(); i++) {
			SftpFile eintrag = (SftpFile) listSftp.get(i);
			if (pruefenEintrag(eintrag)) {
				try {
					boolean isDirectory = eintrag.isDirectory();
					boolean isLink = eintrag.isLink();
					// Links are grouped with directories, so a link named "z" still comes before a
					// file named "a.txt".
					if (isDirectory || isLink) {
						listVerzeichnisse.add(eintrag);
					}
					else {
						listDateien.add(eintrag);
					}
				}
				catch (SftpStatusException e) {
					LOG.error("", e);
				}
				catch (SshException e) {
					LOG.error("", e);
				}
			}
		}

		// Directories are sorted and appended before files, so the result always lists folders
		// first; for example /d/b and /d/a come out as /d/a, /d/b.
		Collections.sort(listVerzeichnisse, new SortEintraege());
		for (int index = 0; index < listVerzeichnisse.size(); index++) {
			listGesamt.add(listVerzeichnisse.get(index));
		}
		Collections.sort(listDateien, new SortEintraege());
		for (int index = 0; index < listDateien.size(); index++) {
			listGesamt.add(listDateien.get(index));
		}

		return listGesamt;
	}

	private boolean pruefenEintrag(SftpFile eintrag) {

		String fileName = eintrag.getFilename();
		// Empty names are rejected here, which also keeps the following substring(0, 1) from
		// failing.
		if (fileName == null || fileName.length() == 0) {
			return false;
		}

		/* Verzeichnisse ".", ".." und versteckte Dateien/Ordner (egal ob Dateien,
		 * Verzeichnisse oder Links) sind bei einem FTP-Verzeichnislisting nicht erwünscht
		 */
		if (fileName.substring(0, 1).equals(".")) {
			return false;
		}
		
		try {
			eintrag.isFile();
			boolean isDirectory = eintrag.isDirectory();
			boolean isLink = eintrag.isLink();
			
			// listen wir nur Verzeichnisse auf ?
			if ((!isDirectory && !isLink) && nurVerzeichnissse) {
				return false;		
			}
			
			// listen wir nur Dateien eines bestimmten Types auf ?
			if (dateiTyp == null) {
				return true;
			}
			
			// Ordner/Links werden nicht gefiltert
			if (isDirectory || isLink) {
				return true;
			}
			
			// Dateien werden nur genommen, wenn sie auf den Typ passen
			return fileName.endsWith(dateiTyp);			
		}
		catch (SftpStatusException e) {
			return false;
		}
		catch (SshException e) {
			return false;
		}
		
	}
	
	/* Klasse zum Sortieren von SftpFiles nach ihren Pfaden */
	class SortEintraege implements Comparator {
		/* (non-Javadoc)
		 * @see com.sas.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			SftpFile eintrag1 = (SftpFile) o1;
			SftpFile eintrag2 = (SftpFile) o2;
			// String.compareTo is case-sensitive, so "/X" sorts before "/a" because uppercase
			// letters have lower char values.
			return eintrag1.getAbsolutePath().compareTo(eintrag2.getAbsolutePath());
		}

	}
}
