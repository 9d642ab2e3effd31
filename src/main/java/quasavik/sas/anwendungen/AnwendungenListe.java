/*
 * Loads the application list once from an XML document read over a URL and keeps each application
 * in a map keyed by its main-class name. getInstance creates the single instance lazily under the
 * class lock, and the constructor parses the whole document. A parse or I/O failure reaches the
 * caller as AnwendungenException and leaves instance null, so a later call tries again. Lookups by
 * Class or by class name read that map, the permission checks pass to the Anwendung found, and
 * getList returns a copy of all entries sorted by name, ignoring case, through the inner
 * comparator.
 */
package quasavik.sas.anwendungen;

import quasavik.debug.Debug;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class AnwendungenListe
{
    private static final String XML_URL =
		"http://sas-host.example/anwendungen/anwendungen.xml";

    private static AnwendungenListe instance;

    /**
     * Maps main-class name to Anwendung and is filled only by readXMLFile while the instance is
     * built; when the document lists the same mainclass twice, the later entry replaces the
     * earlier one.
     */
    private Map _map = new HashMap();

    /****************************************************************************
     * Konstruktor. <BR>
     ***************************************************************************/
    private AnwendungenListe() throws AnwendungenException
    {
        readXMLFile();
    }

    /***************************************************************************
     * Liefert Referenz auf einzige Instanz der Klasse (Singleton-Pattern).<BR>
     *
     * @return       Instanz der Klasse.
     **************************************************************************/
    public synchronized static AnwendungenListe getInstance() throws AnwendungenException
    {
        // The synchronized static method makes the null check and the creation one step, so
        // several first callers still build only one instance.
        if (instance == null)
            instance = new AnwendungenListe();

        return instance;
    }

    /***************************************************************************
     * Liefert die Anwendung zur angegeben Main-Class.<BR>
     *
     * @param mainClass
     *                      <B>  notNull  </B>
     * @return Anwendung
     **************************************************************************/
    public Anwendung getAnwendung(Class mainClass) throws AnwendungNotFoundException
    {
        // Never returns null: a null argument raises NullPointerException and a name without an
        // entry raises AnwendungNotFoundException.
        if (mainClass != null)
        {
            Debug.println("mainClass.getName()=" + mainClass.getName());
            // The key is the fully qualified name from getName, so the mainclass text in the XML
            // must match it exactly.
            Anwendung anw = (Anwendung) _map.get(mainClass.getName());

            if (anw != null)
                return anw;
            else
                throw new AnwendungNotFoundException(mainClass);
        }
        else
            throw new NullPointerException(
                "Zur Main-Class  " + null + "  kann kein Anwendungs-Objekt gefunden werden");
    }

    /***************************************************************************
     * Liefert die Anwendung zur angegeben Main-Class.<BR>
     *
     * @param mainClass
     *                      <B>  notNull  </B>
     * @return Anwendung
     **************************************************************************/
    public Anwendung getAnwendung(String mainClass) throws AnwendungNotFoundException
    {
        if (mainClass != null)
        {
            // Same rule as the Class variant, but the caller supplies the fully qualified name
            // directly.
            Anwendung anw = (Anwendung) _map.get(mainClass);

            if (anw != null)
                return anw;
            else
                throw new AnwendungNotFoundException(mainClass);
        }
        else
            throw new NullPointerException(
                "Zur Main-Class  " + null + "  kann kein Anwendungs-Objekt gefunden werden");
    }

    public int getAnzahlAnwendungen()
    {
        return _map.size();
    }

    public List getList()
    {
        // Sorts a fresh copy of the values, so the map is left unchanged and the caller may change
        // the list.
        List anwendungenListe = new ArrayList(_map.values());

        Collections.sort(anwendungenListe, new AnwendungenComparator());

        return anwendungenListe;
    }

    public Iterator iterator()
    {
        // Yields Map.Entry objects with the main-class name as key and the Anwendung as value, in
        // no set order.
        return _map.entrySet().iterator();
    }

    public boolean checkUserName(Class clazz, String userName) throws AnwendungNotFoundException
    {
        // An unknown class ends here with AnwendungNotFoundException, so this check only answers
        // for registered applications.
        Anwendung anw = getAnwendung(clazz);

        if (anw != null)
           return anw.isUserBerechtigt(userName);

        return true;
    }

    public boolean checkGroup(Class clazz, String group) throws AnwendungNotFoundException
    {
        Anwendung anw = getAnwendung(clazz);

        if (anw != null)
            return anw.isGroupBerechtigt(group);

        return true;
    }

    /***************************************************************************
     * Liest die Anwendungen von der angegebenen URL ein.<BR>
     *
     * @throws AnwendungenException
     **************************************************************************/
    private void readXMLFile() throws AnwendungenException
    {
        try
        {
           Debug.startTiming();
           SAXBuilder builder = new SAXBuilder();
           // externe Entitaeten nicht aufloesen
           builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
           builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           URL url = new URL(XML_URL);
           Document doc = builder.build(url);

           Element rootElement = doc.getRootElement();
           // Only direct children named anwendung are read; any other elements of the root are
           // ignored.
           List listAnw = rootElement.getChildren("anwendung");

           for (int indexAnw = 0; indexAnw < listAnw.size(); indexAnw++)
           {
              Element elemAnw = (Element) listAnw.get(indexAnw);

              // getChildText gives null for a missing child, so an entry without mainclass is
              // stored under a null key.
              String  mainClassName = elemAnw.getChildText("mainclass");
              String       name = elemAnw.getChildText("name");
              String       jnlp = elemAnw.getChildText("jnlp");
              // icon and hilfe must hold absolute URLs; a missing or malformed value throws
              // MalformedURLException, an IOException, which ends the whole load through the catch
              // below.
              URL       iconLink = new URL(elemAnw.getChildText("icon"));
              URL       hilfeLink = new URL(elemAnw.getChildText("hilfe"));
              Element  elemBerechtigt = elemAnw.getChild("berechtigt");
              List listUser;
              List listGroups;

              if (elemBerechtigt != null)
              {
                  // The lists hold JDOM Element objects, not strings, and are handed to Anwendung
                  // as they are.
                  listUser = elemBerechtigt.getChildren("username");
                  listGroups = elemBerechtigt.getChildren("group");
              }
              else
              {
                  // Without a berechtigt element, empty lists are passed instead of null.
                  listUser = new ArrayList();
                  listGroups = new ArrayList();
              }

              Anwendung anw = new Anwendung(mainClassName, name, jnlp, iconLink, hilfeLink, listUser, listGroups);

              _map.put(mainClassName, anw);
           }
        }
        catch (JDOMException ex)
        {
           ex.printStackTrace();
           // Only the message is kept in the new exception; the stack trace goes to standard error
           // first.
           throw new AnwendungenException(ex.getMessage());
        }
        catch (IOException ex)
        {
           ex.printStackTrace();
           throw new AnwendungenException(ex.getMessage());
        }
    }

    /**
     * Orders applications by name with case ignored; a non-Anwendung argument or a null name
     * compares as equal (0), and since Collections.sort is stable such items keep their relative
     * order.
     */
    public class AnwendungenComparator implements Comparator
    {
        @Override
        public boolean equals(Object obj)
        {
           // Reports no other comparator as equal, not even itself; this affects only comparisons
           // between comparators, not the sort.
           return false;
        }

        public int compare(Object o1, Object o2)
        {
           if (!(o1 instanceof Anwendung))
    	      return 0;

           Anwendung anw1 = (Anwendung) o1;

           if (!(o2 instanceof Anwendung))
	          return 0;

           Anwendung anw2 = (Anwendung) o2;

           String name1 = anw1.getName();
           String name2 = anw2.getName();

           if ((name1 == null) || (name2 == null))
	          return 0;

           // Both names are lowered first, so "beta" and "Alpha" compare as "beta" against
           // "alpha", a positive result, which puts Alpha first.
           return name1.toLowerCase().compareTo(name2.toLowerCase());
        }
    }
}
