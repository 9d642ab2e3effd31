package quasavik.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * DEFINITION
 *  Diese Klasse bildet einen Dateifilter, mit dem man prüfen kann, ob 
 *  ein Dateiname (File nicht File-Object) eine der definierten Endungen besitzt.
 *
 * FUNKTION
 *  AddExtension                                  
 *  AddExtensions
 *  RemoveExtension                                  
 *  RemoveExtensions 
 *  Accept 
 */

public class ExtensionFilter implements FilenameFilter {
	/**
	 * The TreeSet keeps each extension once and in sorted order. Adding null throws a
	 * NullPointerException.
	 */
	private Set extensionSet;
	
/**
 * DEFINITION
 *  Konstruktor ohne Argument
 */
	public ExtensionFilter() {
		extensionSet = new TreeSet();
	}

/**
 * DEFINITION
 *  Konstruktor mit einer Extension für einen Dateinamen.
 */
	public ExtensionFilter(String extension) {
		// A single extension is wrapped in a one-element array so that all constructors share one
		// path.
		this (new String[]{extension});
	}

/**
 * DEFINITION
 *  Konstruktor mit einem Feld von Extensions für eine Datei
 */
	public ExtensionFilter(String[] extensions) {
		this();
		addExtensions(extensions);
	}

/**
 * DEFINITION
 * FUNKTION
 *  addExtension fuegt eine Extension zur Menge extensionSet hinzu.
 * PARAMETER
 *  Extension wird an die Menge extensionSet angehangen
 */
	public void addExtension (String extension) {
		extensionSet.add(extension);
	}

/**
 * DEFINITION
 * FUNKTION
 *  Fuegt ein String-Feld von erlaubten Extensions hinzu
 * PARAMETER
 *  Das String-Feld muss als Argument uebergeben werden, sonst kommt es zu
 *  einem Absturz des Programms
 */
	public void addExtensions (String[] extensions) {
		// A null array throws a NullPointerException here.
		for (int i = 0; i < extensions.length; i++) {
			addExtension(extensions[i]);
		}
	}

/**
 * DEFINITION
 * FUNKTION
 *  Loesche die Extension aus der Menge extensionSet
 * PARAMETER
 *  Nach extension wird in der Menge extensionSet gesucht. Wenn es sie gibt wird sie
 *  geloescht
 */
	public void removeExtension (String extension) {
		extensionSet.remove(extension);	
	}

/**
 * DEFINITION
 * FUNKTION
 *  Loesche das String-Feld-Extensions aus der Menge extensionSet
 * PARAMETER
 *  Das String Feld wird erwartet wenn die Methode laeuft, wenn nicht, dann versagt
 * 	die Methode 
 */
	public void removeExtensions (String[] extensions) {
		for (int i = 0; i < extensions.length; i++) {
			removeExtension(extensions[i]);
		}
	}

/**
 * Accepts the dir-directory and name file wenn die Extension gefunden wurde
 * @param dir   Das Argument dir ist das Dateiverzeichnis
 * @param name  Das Argument name ist der Dateiname
 * @return Ergebnis, das als Wahrheitswert zurueckgegeben wird
 */
	public boolean accept(File dir, String name) {
		// With an empty set, no name is accepted.
		boolean result = false;

		for (Iterator iter = extensionSet.iterator(); iter.hasNext();) {
			String extension = (String) iter.next();
			// This is a plain, case-sensitive suffix test with no dot implied, so "txt" also
			// matches "mytxt". The dir argument is ignored.
			if (name.endsWith(extension)) {
				result = true;
				break;
			}
		}

		return result;
	}
}
