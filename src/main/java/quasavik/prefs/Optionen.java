/*
 * Keeps application settings as strings in a single Properties object, read from and written to
 * "<user.home>/<application name>.properties". init must run first; before that, every static
 * accessor that goes through getInstance throws IllegalStateException. The typed setters turn
 * values into strings, and the getters parse them back, falling back to the given default when the
 * key is missing or the text cannot be parsed. The config and saveConfig helpers use this to
 * remember window size and position under name + ".position" and table column widths under name +
 * ".column-width". store() writes the current values back to the file.
 */
package quasavik.prefs;

import quasavik.debug.Debug;
import quasavik.util.StringTokenizerEx;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton, das die Optionen einließt, verwaltet und gegebenenfalls ausgibt.
 */
public class Optionen {
  /**
   * Used only to log failures while reading string arrays.
   */
  private final static Log LOG = LogFactory.getFactory().getInstance( //
      Optionen.class);

  /**
   * Created eagerly; init only marks it initialized and loads its properties, so there is just
   * this one instance.
   */
  private static Optionen _instance = new Optionen();
  private boolean _isInitialized = false;
  private String _appName;
  /**
   * Null until loadProperties runs during init, and replaced by a fresh object on every init call.
   */
  private Properties _prop;

  private Optionen() {
  }

  public static void setProperty(String name, String value) {
    // Null is rejected up front because Properties, being a Hashtable, cannot hold null keys or
    // values.
    if (name == null || value == null) {
      throw new IllegalArgumentException();
    }
    Optionen.getInstance()._prop.put(name, value);
  }

  public static void setString(String name, String value) {
    if (name == null || value == null) {
      throw new IllegalArgumentException();
    }
    Optionen.getInstance()._prop.put(name, value);
  }

  public static void setBoolean(String name, boolean value) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    // Stored as the text "true" or "false" so that getBoolean can read it back.
    if (value) {
      Optionen.getInstance()._prop.put(name, "true");
    }
    else {
      Optionen.getInstance()._prop.put(name, "false");
    }
  }

  public static void setInt(String name, int value) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    // Stored as decimal text, e.g. 42 becomes "42", which getInt parses back.
    Optionen.getInstance()._prop.put(name, "" + value);
  }

  public static void setLong(String name, long value) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    Optionen.getInstance()._prop.put(name, "" + value);
  }

  public static void setDouble(String name, double value) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    Optionen.getInstance()._prop.put(name, "" + value);
  }

  public static void setIntArray(String name, int[] value) {
    if (name == null || value == null) {
      throw new IllegalArgumentException();
    }
    // Joins the values with commas and no spaces, e.g. {800, 600, 10, 20} becomes "800,600,10,20".
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      if (i > 0) {
        buffer.append(',');
      }
      buffer.append(value[i]);
    }
    Optionen.getInstance()._prop.put(name, buffer.toString());
  }
  
  public static void setStringArray(String name, String[] value) {
    if (name == null || value == null) {
      throw new IllegalArgumentException();
    }
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      if (i > 0) {
        buffer.append(',');
      }
      // Da die einzelnen Elemente als nächsten Inhalt einen Komma haben dürfen
      // oder sogar aus Komma stehen, empfiehlt es sich vorsichtshalber jedes 
      // Element mit Anführungszeichen umzugeben.
      // Diese Anführungszeichen entfernt dann der Optionen.getStringArray() :
      buffer.append('"');
      // E.g. {"a", "b,c"} is stored as "a","b,c" with the quotes, which lets getStringArray keep
      // the comma inside the second element.
      buffer.append(value[i]);
      buffer.append('"');
    }
    Optionen.getInstance()._prop.put(name, buffer.toString());
  }

  public static String getProperty(String name) {
    return Optionen.getInstance()._prop.getProperty(name);
  }

  public static String getProperty(String name, String defaultValue) {
    String value = Optionen.getInstance()._prop.getProperty(name);
    return (value != null) ? value : defaultValue;
  }
  
  public static String getString(String name) {
    return Optionen.getProperty(name);
  }

  public static String getString(String name, String defaultValue) {
    return Optionen.getProperty(name, defaultValue);
  }

  public static boolean getBoolean(String name, boolean defaultValue) {
    String value = Optionen.getInstance()._prop.getProperty(name);
    // Any text other than "true" (in any letter case) yields false rather than the default, e.g.
    // "yes" gives false.
    return ( (value != null) ? new Boolean(value).booleanValue() : defaultValue);
  }
  
  public static int getInt(String name, int defaultValue) {
    try {
      // A missing key passes null to parseInt, which throws and leads to the default; text such as
      // "abc" does the same.
      return Integer.parseInt(Optionen.getInstance()._prop.getProperty(name));
    }
    catch (Throwable ex) {
      return defaultValue;
    }
  }

  public static long getLong(String name, long defaultValue) {
    try {
      return Long.parseLong(Optionen.getInstance()._prop.getProperty(name));
    }
    catch (Throwable ex) {
      return defaultValue;
    }
  }

  public static double getDouble(String name, double defaultValue) {
    try {
      return Double.parseDouble(Optionen.getInstance()._prop.getProperty(name));
    }
    catch (Throwable ex) {
      return defaultValue;
    }
  }
  
  public static int[] getIntArray(String name, int[] defaultValue) {
    try {
      String value = Optionen.getInstance()._prop.getProperty(name);
      if (value == null) {
        return defaultValue;
      }
      try {
        // StringTokenizer skips empty pieces, so "1,,2" gives {1, 2}; a single piece that does not
        // parse, such as " 2" with a space, makes the whole call return the default.
        StringTokenizer tokenizer = new StringTokenizer(value, ",");
        int values[] = new int[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
          values[i] = Integer.parseInt(tokenizer.nextToken());
          i++;
        }
        return values;
      }
      catch (Throwable ex) {
      }
      return defaultValue;
    }
    catch (Throwable ex) {
      return defaultValue;
    }
  }
  
  /**
   * Es wird erwartet, dass die Elemente der Liste durch Kommas getrennt sind.
   * @param name String
   * @param defaultValue String[]
   * @return String[]
   */
  public static String[] getStringArrayAlt(String name, String[] defaultValue) {
    try {
      String value = Optionen.getInstance()._prop.getProperty(name);
      if (value == null) {
        return defaultValue;
      }
      try {
        StringTokenizerEx tokenizer = new StringTokenizerEx(value, ",");
        // The array is sized from the token count before reading, so it holds exactly the tokens
        // returned.
        String[] values = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
          values[i] = tokenizer.nextToken();
          i++;
        }
        return values;
      }
      catch (Throwable ex) {
        // The failure is logged and the default is returned.
        LOG.error("getStringArray", ex);
      }
      return defaultValue;
    }
    catch (Throwable ex) {
      LOG.error("getStringArray", ex);
      return defaultValue;
    }
  }
  
  public static String[] getStringArray(String name, String[] defaultValue) {
    try {
      String value = Optionen.getInstance()._prop.getProperty(name);
      if (value == null) {
        return defaultValue;
      }
      // Only a value that starts and ends with a quote is unwrapped. The separators "," between
      // elements then become tabs, so "a","b,c" turns into a<tab>b,c and splits into {"a", "b,c"}.
      // An unquoted value is split only on tabs, so "a,b" stays one element.
      if ( (value.charAt(0)=='\"') && (value.charAt(value.length()-1)=='\"')) {
        value = value.substring(1, value.length()-1);
        value = StringUtils.replace(value, "\",\"", "\t");
      }
      // An empty stored value already failed at charAt(0) and ends in the catch below with the
      // default; String.split drops trailing empty elements.
      return value.split("\t");
    }
    catch (Throwable ex) {
      LOG.error("getStringArray", ex);
      return defaultValue;
    }
  }

  /**
   * Ließt die letzte Größe und Positionierung (width, height, x, y) ein und
   * stellt das Fenster in den entsprechenden Dimensionen dar.
   * @param win Window
   * @param name String
   * @param defaultValue int[]
   */
  public static void config(
      java.awt.Window win, String name, int[] defaultValue) {
    // Without a name there is nothing to look up, so the window just takes its preferred size.
    if (name == null || "".equals(name)) {
      win.pack();
    }
    else {
      int[] intArray = Optionen.getIntArray(name + ".position", defaultValue);
      // The default is used when the key is missing or unparsable; anything but exactly four
      // numbers, including a null default, falls back to pack().
      if (intArray == null || intArray.length != 4) {
        win.pack();
      }
      else {
        // The order width, height, x, y matches what saveConfig writes.
        win.setSize(new java.awt.Dimension(intArray[0], intArray[1]));
        win.setLocation(new java.awt.Point(intArray[2], intArray[3]));
      }
    }
  }

  /**
   * Ließt die letzte Größe und Positionierung (width, height, x, y) ein und
   * stellt das Fenster in den entsprechenden Dimensionen dar.
   * @param win Window
   * @param name String
   */
  public static void config(java.awt.Window win, String name) {
    config(win, name, null);
  }

  /**
   * Ließt die Breite der Spalten ein und stellt die Tabelle in den
   * entsprechenden Spaltenbreiten dar.
   * @param table JTable
   * @param name String
   * @param defaultValue int[]
   */
  public static void config(
    JTable table, String name, int[] defaultValue) {
    // The stored widths are applied only if their count equals the table's current column count,
    // e.g. three saved widths for a four-column table are ignored.
    if (name != null && !"".equals(name)) {
      int[] intArray = Optionen.getIntArray(
        name + ".column-width", defaultValue);
      TableColumnModel columnModel = table.getColumnModel();
      int columnCount = columnModel.getColumnCount();
      if (intArray != null && intArray.length == columnCount) {
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
          columnModel.getColumn(columnIndex)
            .setPreferredWidth(intArray[columnIndex]);
        }
      }
    }
  }

  /**
   * Ließt die Breite der Spalten ein und stellt die Tabelle in den
   * entsprechenden Spaltenbreiten dar.
   * @param table JTable
   * @param name String
   */
  public static void config(JTable table, String name) {
    config(table, name, null);
  }

  /**
   * Schreibt die aktuelle Größe und Positionierung (width, height, x, y) des
   * Fensters in die Optionen.
   * @param win Window
   * @param name String
   */
  public static void saveConfig(java.awt.Window win, String name) {
    // Nothing is saved for a null window or an empty name, leaving any earlier value in place.
    if (win != null) {
      java.awt.Dimension dim = win.getSize();
      java.awt.Point loc = win.getLocation();
      int[] intArray = new int[4];
      intArray[0] = dim.width;
      intArray[1] = dim.height;
      intArray[2] = loc.x;
      intArray[3] = loc.y;
      if (name != null && !"".equals(name)) {
        Optionen.setIntArray(name + ".position", intArray);
      }
    }
  }

  /**
   * Schreibt die Breite der Spalten ein.
   * @param table JTable
   * @param name String
   */
  public static void saveConfig(JTable table, String name) {
    if (table != null) {
      TableColumnModel columnModel = table.getColumnModel();
      // The array is filled only when a name is present; with no name nothing is written.
      int columnCount = columnModel.getColumnCount();
      int[] intArray = new int[columnCount];
      if (name != null && !"".equals(name)) {
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
          intArray[columnIndex] = columnModel.getColumn(columnIndex)
            .getPreferredWidth();
        }
        Optionen.setIntArray(name + ".column-width", intArray);
      }
    }

  }

  public static Optionen getInstance() {
    // _instance is never null because it is created eagerly, so in effect this checks only whether
    // init has run.
    if (_instance == null || !_instance.isInitialized()) {
      throw new IllegalStateException(
          "Optionen wurden noch nicht initialisiert.");
    }
    return _instance;
  }

  /**
   * Initialisiert die Instanz der Optionen. Diese Method muss als erstes als
   * Bestandteil der main()-Methode aufgerufen werden.
   * @param applicationName String
   */
  public static void init(String applicationName) {
    init(applicationName, null);
  }

  /**
   * Initialisiert die Instanz der Optionen. Diese Method muss als erstes als
   * Bestandteil der main()-Methode aufgerufen werden.
   * @param applicationName String
   * @param defaultProperties prop
   */
  public static void init(String applicationName, Properties defaultProperties) {
    // The name becomes part of the file name, so an empty or null name is refused.
    if (applicationName == null || "".equals(applicationName)) {
      throw new IllegalArgumentException(
          "Der Name der Anwendung (null oder leere String) ist nicht zulässig.");
    }
    // The name must be set before loading because getPropFileName builds the path from it. The
    // flag is set first, so the instance counts as initialized even when the file cannot be read.
    // A second init reloads the file and drops values set since then that were not stored.
    _instance.setName(applicationName);
    _instance.setInitialized(true);
    _instance.loadProperties(defaultProperties);
  }

  public static void store() throws IOException {
    // Throws IOException when the file cannot be written, unlike loading, which only prints a
    // debug line.
    Optionen.getInstance().storeProperties();
  }

  public static void list(PrintStream out) {
    Optionen.getInstance()._prop.list(out);
  }

  public static void list(PrintWriter out) {
    Optionen.getInstance()._prop.list(out);
  }

  /**
   * Returns the live object, so changes made through it are stored by store().
   */
  public Properties getProperties() {
    return _prop;
  }

  public Enumeration propertyNames() {
    return Optionen.getInstance()._prop.propertyNames();
  }

  private void setInitialized(boolean isInitialized) {
    _isInitialized = isInitialized;
  }

  private void setName(String applicationName) {
    _appName = applicationName;
  }

  private boolean isInitialized() {
    return _isInitialized;
  }

  private String getName() {
    return _appName;
  }

  /**
   * E.g. with user.home /home/u and application name demo, the file is /home/u/demo.properties.
   */
  private String getPropFileName() {
    return System.getProperty("user.home") + File.separator + _appName
        + ".properties";
  }

  private void loadProperties() {
    loadProperties(null);
  }

  private void loadProperties(Properties defaultProperties) {
    if (defaultProperties != null) {
      // Defaults are consulted only for keys absent from the file and are not written out by
      // Properties.store.
      _prop = new Properties(defaultProperties);
    }
    else {
      _prop = new Properties();
    }
    try {
      FileInputStream in = new FileInputStream(getPropFileName());
      try {
        _prop.load(new BufferedInputStream(in));
      }
      finally {
        in.close();
      }
    }
    catch (IOException ex) {
      Debug.println("Optionen konnten nicht eingelesen werden.");
    }
  }

  private void storeProperties() throws IOException {
    if (_prop != null) {
      FileOutputStream out = new FileOutputStream(getPropFileName());
      try {
        // The header line written into the file names the application, followed by " Properties".
        _prop.store(out, _appName + " Properties");
        out.flush();
      }
      finally {
        out.close();
      }
    }
  }
}
