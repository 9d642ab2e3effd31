package quasavik.gui;

import com.sshtools.sftp.SftpFile;

import quasavik.sas.Util;
import quasavik.sftp.SftpStandIn;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Verzeichnislisting ueber SFTP (Reihenfolge, versteckte Eintraege, Filter)
 * und der Dateibaum (Auswahl, Vorauswahl)
 */
public class LesenSftpDatenTest extends TestCase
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

  private List namen(boolean nurVerzeichnisse, String dateiTyp) throws Exception
  {
    List dir = new LesenSftpDaten( Util.HOST, "beispiel-b", SftpStandIn.PASSWORT_B, "$HOME", nurVerzeichnisse, dateiTyp ).listing();
    List namen = new ArrayList();
    for ( int i = 0; i < dir.size(); i++ )
      namen.add( ( (SftpFile) dir.get( i ) ).getFilename() );
    return namen;
  }

  public void testReihenfolgeUndFilter() throws Exception
  {
    // Ordner und Links zuerst, je Gruppe nach Pfad (Grossbuchstaben vorn), ohne "."-Eintraege
    assertEquals( "[Archiv, aktuell, daten, test, Notizen.txt, bericht.sas, liesmich.txt]", namen( false, null ).toString() );
    assertEquals( "[Archiv, aktuell, daten, test]", namen( true, null ).toString() );
    assertEquals( "[Archiv, aktuell, daten, test, bericht.sas]", namen( false, "sas" ).toString() );
  }

  public void testFtpFileTreeAuswahl() throws Exception
  {
    FtpFileTree dateien = new FtpFileTree();
    dateien.initTree( Util.HOST, "beispiel-b", SftpStandIn.PASSWORT_B, null, false, "sas" );
    // setAuswahl liest den Zweig "test" ein und waehlt die Datei aus
    dateien.setAuswahl( SftpStandIn.HOME_B + "/test/forum.sas" );
    assertEquals( SftpStandIn.HOME_B + "/test/forum.sas", dateien.getAuswahl() );
    // Ordner sind im Dateibaum nicht waehlbar
    dateien.setSelectionPath( dateien.getSelectionPath().getParentPath() );
    assertNull( dateien.getAuswahl() );
    try
    {
      dateien.setAuswahl( SftpStandIn.HOME_B + "/test/fehlt.sas" );
      fail( "unbekannter Pfad" );
    }
    catch ( Exception e )
    {
    }

    FtpFileTree ordner = new FtpFileTree();
    ordner.initTree( Util.HOST, "beispiel-b", SftpStandIn.PASSWORT_B, null, true );
    ordner.setAuswahl( SftpStandIn.HOME_B + "/aktuell/unterordner/" );
    assertEquals( SftpStandIn.HOME_B + "/aktuell/unterordner", ordner.getAuswahl() );
    // auch das Startverzeichnis ist als Ordner waehlbar
    ordner.setSelectionRow( 0 );
    assertEquals( SftpStandIn.HOME_B, ordner.getAuswahl() );

    // scheitert das Einlesen, bleibt der Baum leer
    ordner.initTree( Util.HOST, "beispiel-b", "falsch", null, true );
    assertNull( ordner.getModel().getRoot() );
  }
}
