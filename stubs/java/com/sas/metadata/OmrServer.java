/*
 * Stand-in for the SAS metadata server (OMR): one repository "Foundation" held in this JVM, seeded
 * from the file named by the system property "sas.metadata" (default:
 * stubs/data/sas-metadata.txt below the working folder). A different file in that property starts
 * a new repository from that file. Changes stay in memory; the file is only read. Not SAS code.
 *
 * Seed file, one object a line, fields separated by '|', '#' starts a comment:
 *   Repository|NAME|FQID                      (FQID: A0000001.xxxxxxxx)
 *   AuthenticationDomain|NAME
 *   Person|NAME|DISPLAYNAME|DESCRIPTION
 *   Login|PERSON|USERID|PASSWORD|DOMAIN
 *   IdentityGroup|NAME|MEMBER,MEMBER,...      (members: names of persons or groups)
 */
package com.sas.metadata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class OmrServer
{
  static final int OMI_XMLSELECT = 128;
  static final int OMI_MATCH_CASE = 512;

  /** Set by MetadataWorkspace.makeOMRConnection, cleared by closeOMRConnection. */
  static boolean verbunden;

  private static OmrServer aktiv;

  private final File datei;
  final CMetadata repository;
  /** The repository's id: the part of its FQID after the dot. */
  final String reposId;
  /** The server's objects by id. */
  final Map<String, CMetadata> objekte = new LinkedHashMap<String, CMetadata>();
  private int zaehler;

  /** The server of the seed file now named, for a connected client. */
  static synchronized OmrServer verbindung() throws MdException
  {
    if (!verbunden)
    {
      throw new MdException("Keine Verbindung zum Metadaten-Server.");
    }
    File datei = new File(System.getProperty("sas.metadata", "stubs/data/sas-metadata.txt"))
      .getAbsoluteFile();
    if (aktiv == null || !aktiv.datei.equals(datei))
    {
      aktiv = new OmrServer(datei);
    }
    return aktiv;
  }

  private OmrServer(File datei) throws MdException
  {
    this.datei = datei;
    List<String[]> zeilen = new ArrayList<String[]>();
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(datei),
        "UTF-8"));
      try
      {
        for (String zeile = in.readLine(); zeile != null; zeile = in.readLine())
        {
          if (zeile.trim().length() > 0 && !zeile.trim().startsWith("#"))
          {
            zeilen.add(zeile.trim().split("\\|", -1));
          }
        }
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException ex)
    {
      throw new MdException("Metadaten " + datei + " nicht lesbar: " + ex);
    }
    String[] repos = zeilen.isEmpty() ? new String[0] : zeilen.get(0);
    if (repos.length != 3 || !repos[0].equals("Repository") || repos[2].indexOf('.') < 0)
    {
      throw new MdException(datei + ": die erste Zeile muss Repository|NAME|FQID sein.");
    }
    repository = new CMetadata("RepositoryBase", repos[2]);
    repository.attribute.put("Name", repos[1]);
    reposId = repos[2].substring(repos[2].indexOf('.') + 1);
    Map<String, CMetadata> namen = new HashMap<String, CMetadata>();
    for (String[] f : zeilen.subList(1, zeilen.size()))
    {
      CMetadata objekt = CMetadata.erzeugen(f[0], neueId(f[0]));
      int felder = f[0].equals("Person") ? 4 : f[0].equals("Login") ? 5
        : f[0].equals("IdentityGroup") ? 3 : 2;
      if (objekt == null || f.length != felder)
      {
        throw new MdException(datei + ": Zeile " + String.join("|", f) + " ist ungültig.");
      }
      objekte.put(objekt.id, objekt);
      objekt.gespeichert = true;
      if (f[0].equals("Login"))
      {
        objekt.attribute.put("Name", "");
        objekt.attribute.put("UserID", f[2]);
        objekt.attribute.put("Password", f[3]);
        objekt.assoziation("Domain").add(gesucht(namen, f[4]));
        gesucht(namen, f[1]).assoziation("Logins").add(objekt);
        continue;
      }
      objekt.attribute.put("Name", f[1]);
      namen.put(f[1], objekt);
      if (f[0].equals("Person"))
      {
        objekt.attribute.put("DisplayName", f[2]);
        objekt.attribute.put("Desc", f[3]);
      }
      else if (f[0].equals("IdentityGroup"))
      {
        for (String mitglied : f[2].split(","))
        {
          if (mitglied.trim().length() > 0)
          {
            objekt.assoziation("MemberIdentities").add(gesucht(namen, mitglied.trim()));
          }
        }
      }
    }
  }

  private CMetadata gesucht(Map<String, CMetadata> namen, String name) throws MdException
  {
    CMetadata objekt = namen.get(name);
    if (objekt == null)
    {
      throw new MdException(datei + ": " + name + " ist nicht (weiter oben) eingetragen.");
    }
    return objekt;
  }

  /** A new object id in this repository, e.g. A5STUB01.AP000003 for a Person. */
  String neueId(String typ)
  {
    return reposId + ".A" + (typ.length() > 0 ? typ.charAt(0) : 'X')
      + String.format("%06d", Integer.valueOf(++zaehler));
  }

  private static void log(String text)
  {
    if (MdObjectFactory.logging)
    {
      System.err.println("OMR: " + text);
    }
  }

  /** Writes the client object and every object reachable from it. */
  synchronized void schreiben(CMetadata objekt) throws MdException
  {
    log("UpdateMetadata " + objekt.typ + " " + objekt.id);
    schreiben(objekt, new HashMap<String, CMetadata>());
  }

  private CMetadata schreiben(CMetadata objekt, Map<String, CMetadata> geschrieben)
    throws MdException
  {
    CMetadata ziel = geschrieben.get(objekt.id);
    if (ziel != null)
    {
      return ziel;
    }
    ziel = objekte.get(objekt.id);
    if (ziel == null)
    {
      if (objekt.gespeichert)
      {
        throw new MdException("Das Objekt " + objekt.typ + " " + objekt.id
          + " ist nicht vorhanden.");
      }
      ziel = CMetadata.erzeugen(objekt.typ, objekt.id);
      objekte.put(ziel.id, ziel);
    }
    geschrieben.put(objekt.id, ziel);
    ziel.attribute.clear();
    ziel.attribute.putAll(objekt.attribute);
    ziel.assoziationen.clear();
    for (Map.Entry<String, AssociationList> eintrag : objekt.assoziationen.entrySet())
    {
      AssociationList liste = ziel.assoziation(eintrag.getKey());
      for (CMetadata element : eintrag.getValue())
      {
        liste.add(schreiben(element, geschrieben));
      }
    }
    ziel.gespeichert = true;
    objekt.gespeichert = true;
    return ziel;
  }

  /** Deletes the object with its Logins, and every association to them. */
  synchronized void loeschen(String id) throws MdException
  {
    log("DeleteMetadata " + id);
    CMetadata objekt = objekte.remove(id);
    if (objekt == null)
    {
      throw new MdException("Das Objekt " + id + " ist nicht vorhanden.");
    }
    for (CMetadata login : objekt.assoziation("Logins"))
    {
      objekte.remove(login.id);
    }
    for (CMetadata anderes : objekte.values())
    {
      for (AssociationList liste : anderes.assoziationen.values())
      {
        for (Iterator<CMetadata> it = liste.iterator(); it.hasNext();)
        {
          if (!objekte.containsKey(it.next().id))
          {
            it.remove();
          }
        }
      }
    }
  }

  /** The server objects of the class that the options' XMLSELECT search (if any) selects. */
  synchronized List<CMetadata> suchen(String klasse, int flags, String options)
    throws MdException
  {
    log("GetMetadataObjects " + klasse + " " + flags + " " + options);
    Suche suche = null;
    if ((flags & OMI_XMLSELECT) != 0 && options != null && options.trim().length() > 0)
    {
      suche = new Suche(xmlSelect(options), (flags & OMI_MATCH_CASE) != 0);
      if (!suche.klasse.equals(klasse))
      {
        throw new MdException("Die Suche " + suche.text + " passt nicht zur Klasse " + klasse);
      }
    }
    List<CMetadata> liste = new ArrayList<CMetadata>();
    for (CMetadata objekt : objekte.values())
    {
      if (objekt.typ.equals(klasse) && (suche == null || suche.passt(objekt)))
      {
        liste.add(objekt);
      }
    }
    return liste;
  }

  /** The search attribute of the XMLSELECT element in the options, entities decoded. */
  private static String xmlSelect(String options) throws MdException
  {
    try
    {
      NodeList liste = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader("<Options>" + options + "</Options>")))
        .getElementsByTagName("XMLSELECT");
      if (liste.getLength() == 1)
      {
        return ((Element) liste.item(0)).getAttribute("search");
      }
    }
    catch (Exception ex)
    {
      throw new MdException("Ungültige Optionen " + options + ": " + ex.getMessage());
    }
    throw new MdException("Die Optionen " + options + " enthalten kein XMLSELECT.");
  }

  /**
   * An XMLSELECT search: Class[cond], cond = @Attribute='value' or "value", or
   * Association/Class[cond].
   */
  private static final class Suche
  {
    final String text;
    final String klasse;
    private final boolean grossKlein;
    private int pos;
    private final Bedingung bedingung;

    Suche(String text, boolean grossKlein) throws MdException
    {
      this.text = text;
      this.grossKlein = grossKlein;
      klasse = name();
      bedingung = klammer();
      if (pos != text.length())
      {
        throw fehler();
      }
    }

    boolean passt(CMetadata objekt)
    {
      return bedingung == null || bedingung.passt(objekt);
    }

    private interface Bedingung
    {
      boolean passt(CMetadata objekt);
    }

    private MdException fehler()
    {
      return new MdException("Ungültige Suche " + text + " an Stelle " + pos);
    }

    private String name() throws MdException
    {
      int anfang = pos;
      while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
        || text.charAt(pos) == '_'))
      {
        pos++;
      }
      if (pos == anfang)
      {
        throw fehler();
      }
      return text.substring(anfang, pos);
    }

    private void zeichen(char c) throws MdException
    {
      if (pos >= text.length() || text.charAt(pos) != c)
      {
        throw fehler();
      }
      pos++;
    }

    /** An optional [cond]. */
    private Bedingung klammer() throws MdException
    {
      if (pos >= text.length() || text.charAt(pos) != '[')
      {
        return null;
      }
      pos++;
      Bedingung b = bedingung();
      zeichen(']');
      return b;
    }

    /**
     * Each bracket holds exactly one condition in this stub, whereas the real XMLSELECT syntax
     * also joins conditions with and/or and offers functions such as contains(). Here such
     * searches fail as invalid: after a quoted value, anything but ']' is refused, and a name
     * followed by '(' instead of '/' is refused too.
     */
    private Bedingung bedingung() throws MdException
    {
      if (pos < text.length() && text.charAt(pos) == '@')
      {
        pos++;
        final String attribut = name();
        zeichen('=');
        if (pos >= text.length() || (text.charAt(pos) != '\'' && text.charAt(pos) != '"'))
        {
          throw fehler();
        }
        char quote = text.charAt(pos);
        int ende = text.indexOf(quote, pos + 1);
        if (ende < 0)
        {
          throw fehler();
        }
        final String wert = text.substring(pos + 1, ende);
        pos = ende + 1;
        return new Bedingung()
        {
          public boolean passt(CMetadata objekt)
          {
            String v = objekt.attribute.get(attribut);
            return v != null && (grossKlein ? v.equals(wert) : v.equalsIgnoreCase(wert));
          }
        };
      }
      final String assoziation = name();
      zeichen('/');
      final String zielKlasse = name();
      final Bedingung ziel = klammer();
      return new Bedingung()
      {
        public boolean passt(CMetadata objekt)
        {
          for (CMetadata element : objekt.assoziation(assoziation))
          {
            if (element.typ.equals(zielKlasse) && (ziel == null || ziel.passt(element)))
            {
              return true;
            }
          }
          return false;
        }
      };
    }
  }
}
