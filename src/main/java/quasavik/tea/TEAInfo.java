package quasavik.tea;

/**
 * Eintrag eines Benutzers im TEA-Verzeichnis, wie ihn {@link TEA#getInfo(String)} liefert.
 */
public class TEAInfo {
  private String _userName;
  private String _vorname;
  private String _nachname;
  private String _email;
  private boolean _isMaennlich;
  private String _anrede;
  private int _uid;
  private String _telefon;
  private String _telefonIntern;
  private String _zimmer;
  private String _gruppe;
  private String _gruppenBeschreibung;

  public TEAInfo(String userName, String vorname, String nachname, String email, boolean isMaennlich,
                 String anrede, int uid, String telefon, String telefonIntern, String zimmer,
                 String gruppe, String gruppenBeschreibung) {
    _userName = userName;
    _vorname = vorname;
    _nachname = nachname;
    _email = email;
    _isMaennlich = isMaennlich;
    _anrede = anrede;
    _uid = uid;
    _telefon = telefon;
    _telefonIntern = telefonIntern;
    _zimmer = zimmer;
    _gruppe = gruppe;
    _gruppenBeschreibung = gruppenBeschreibung;
  }

  public String getVorname() {
    return _vorname;
  }

  public String getNachname() {
    return _nachname;
  }

  /**
   * Die vollstaendige Telefonnummer, z.B. "+49 1888 644 1111".
   */
  public String getTelefon() {
    return _telefon;
  }

  /**
   * Die interne Durchwahl: die letzten vier Zeichen der Telefonnummer, z.B. "1111".
   */
  public String getTelefonIntern() {
    return _telefonIntern;
  }

  /**
   * Das Zimmer aus Haus und Raumnummer, z.B. "MA05-140".
   */
  public String getZimmer() {
    return _zimmer;
  }
}
