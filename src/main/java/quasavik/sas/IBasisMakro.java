package quasavik.sas;

/**
 * Schnittstelle der Java-Makros, die aus SAS heraus aufgerufen werden:
 * Log-Einstellungen, Fehler- und Warnungstexte.
 */
public interface IBasisMakro
{
  void setLogEinstellungen(String level, String name, String isAppend);

  void setLogEinstellungen(String level, String name, double isAppend);

  void setLogEinstellungen(String level, String name);

  void setLogEinstellungen(String level);

  String getFehlertext();

  boolean isWarnungen();

  String getWarnungenText();

  String getLogDatei();

  Object getLogLevel();
}
