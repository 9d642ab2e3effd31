/*
 * Holds an ordered list of MailAdresse objects that MailController walks through one recipient at
 * a time. The constructors fill the list from a List of MailAdresse or String entries, from a
 * String array or from a MailAdresse array. Strings are turned into MailAdresse objects, and a
 * MailException from that step is rethrown carrying the index of the failing element. Reading
 * happens only through the package-private iterator, whose remove() refuses to change the list.
 */
package quasavik.mail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Liste von E-Mail-Adressen, gespeichert als MailAdresse-Objekte.
 */
public class MailAdresseListe {
  private List liste = new ArrayList();

  public MailAdresseListe() {
  }

  public MailAdresseListe(List adressen) throws MailException {
    this();
    // Declared outside the try so the catch can report which element failed, e.g. a bad third
    // entry is reported with index 2.
    int index = -1;
    try {
      for (index = 0; index < adressen.size(); index++) {
        Object adr = adressen.get(index);
        if (adr instanceof MailAdresse) {
          liste.add(adr);
        }
        else if (adr instanceof String) {
          liste.add(new MailAdresse((String)adr));
        }
        else {
          // This throw is caught by the catch below as well, so an entry of the wrong type is also
          // reported with its index.
          throw new MailException( //
              "MailAdresseListe darf nur Strings oder "
              + " MailAdresse-Objecte enthalten.");
        }
      }
    }
    catch (MailException ex) {
      throw new MailException(ex.getMessage(), index);
    }
  }

  public MailAdresseListe(String [] adressen) throws MailException {
    this();
    int index = -1;
    try {
      for (index = 0; index < adressen.length; index++) {
        liste.add(new MailAdresse(adressen[index]));
      }
    }
    catch (MailException ex) {
      // Rethrows with the index that was being converted when the MailAdresse constructor failed.
      throw new MailException(ex.getMessage(), index);
    }
  }

  public MailAdresseListe(MailAdresse [] adressen) {
    this();
    for (int index = 0; index < adressen.length; index++) {
      liste.add(adressen[index]);
    }
  }

  Iterator iterator() {
    return new MailAdresseIterator();
  }

  class MailAdresseIterator implements Iterator {
    private Iterator iter;

    MailAdresseIterator() {
      iter = liste.iterator();
    }

    public boolean hasNext() {
      return iter.hasNext();
    }

    public Object next() {
      return iter.next();
    }

    /**
     * Removal is refused, so callers iterating the recipients cannot shrink the list.
     */
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
