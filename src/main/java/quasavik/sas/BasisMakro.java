/*
 * Gives macro classes a shared log4j logger named "quasavik.sas" and per-instance error and
 * warning texts. The static block builds one layout, one console appender and one file appender,
 * which all instances share. The setLogEinstellungen overloads then point the file appender at a
 * file, set the level and attach the appenders. Error and warning texts grow through add methods
 * that join entries with a newline, a "§" separator or SAS %put statements, and callers read them
 * back through the getters.
 */
package quasavik.sas;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

abstract public class BasisMakro implements IBasisMakro {
    private static Logger logger = Logger.getLogger("quasavik.sas");
    private static PatternLayout layout;
    private static ConsoleAppender console;
    private static FileAppender logFile;
    /**
     * This is per instance while the appenders are static, so a new instance does a full setup
     * again on its first one-argument setLogEinstellungen call.
     */
    private boolean isLog;
    private static final String DEFAULT_LOGDATEI = "sas.log";
    private String _fehlertext;
    private boolean _warnungen;
    private String _warnungenText;
    
    static {
        logEinstellungen();
    }
    
    /**
     * The file appender gets no file here, so it writes nothing until setLogEinstellungen sets a
     * file and calls activateOptions.
     */
    private static final void logEinstellungen() {
        layout = new PatternLayout("%d{dd.MM. HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");
        console = new ConsoleAppender(layout);
        logFile = new FileAppender();
    }

    /**
     * Null or empty input leaves the level as it is. "sas" gives DEBUG like "debug", but
     * setLogEinstellungen also attaches the console for it. Any unknown word, such as "trace",
     * falls through to ALL.
     */
    protected final void setLogLevel(String level) {
        if(StringUtils.isEmpty(level)) return;
        if (level.equalsIgnoreCase("debug")) {
            logger.setLevel(Level.DEBUG);
        } else if (level.equalsIgnoreCase("sas")) {
            logger.setLevel(Level.DEBUG);
        } else if (level.equalsIgnoreCase("fatal")) {
            logger.setLevel(Level.FATAL);
        } else if (level.equalsIgnoreCase("error")) {
            logger.setLevel(Level.ERROR);
        } else if (level.equalsIgnoreCase("warn")) {
            logger.setLevel(Level.WARN);
        } else if (level.equalsIgnoreCase("info")) {
            logger.setLevel(Level.INFO);
        } else if (level.equalsIgnoreCase("off") || level.equalsIgnoreCase("nein")) {
            logger.setLevel(Level.OFF);
        } else {
            logger.setLevel(Level.ALL);
        }
    }

    /**
     * A null or empty level, "off" or "nein" changes nothing. "file" hands all configuration to a
     * watched log4j.properties. isAppend "nein" in any case truncates the file and any other text
     * appends, but isAppend must not be null once a level gets past the first checks.
     */
    public final void setLogEinstellungen(String level, String name, String isAppend) {
        if (StringUtils.isEmpty(level) || level.equalsIgnoreCase("off") || level.equalsIgnoreCase("nein")) return;
        if (level.equalsIgnoreCase("file")) {
            setPropertiesDatei(); return;
        }

        isLog = true;
        setLogLevel(level);
        String nameDatei = DEFAULT_LOGDATEI;
        if (!StringUtils.isEmpty(name)) {
            nameDatei = name;
        }
        logFile.setFile(nameDatei);
        if (isAppend.equalsIgnoreCase("nein")) {
            logFile.setAppend(false);
        } else {
            logFile.setAppend(true);
        }
        logFile.setLayout(layout);
        // Only "sas" sends output to the console as well as to the file.
        if (level.equalsIgnoreCase("sas")) {
            logger.addAppender(console);
        }
        logger.addAppender(logFile);
        // This opens the file chosen above with the append flag and layout already set, so it has
        // to run after those setters.
        logFile.activateOptions();
    }
    
    /**
     * This follows the String variant, but 0 truncates and every other value appends, NaN
     * included, because NaN == 0 is false.
     */
    public final void setLogEinstellungen(String level, String name, double isAppend) {
        if (StringUtils.isEmpty(level) || level.equalsIgnoreCase("off") || level.equalsIgnoreCase("nein")) return;
        if (level.equalsIgnoreCase("file")) {
            setPropertiesDatei(); return;
        }
        
        isLog = true;
        setLogLevel(level);
        String nameDatei = DEFAULT_LOGDATEI;
        if (!StringUtils.isEmpty(name)) {
            nameDatei = name;
        }
        logFile.setFile(nameDatei);
        if (isAppend == 0) {
            logFile.setAppend(false);
        } else {
            logFile.setAppend(true);
        }
        logFile.setLayout(layout);
        if (level.equalsIgnoreCase("sas")) {
            logger.addAppender(console);
        }
        logger.addAppender(logFile);
        logFile.activateOptions();
    }
    
    public final void setLogEinstellungen(String level, String name) {
        setLogEinstellungen(level, name, "nein");
    }
    
    /**
     * On the first call the file is set to sas.log and truncated. Later calls on the same instance
     * only change the level.
     */
    public final void setLogEinstellungen(String level) {
        if(isLog) {
            setLogLevel(level);
        } else {
            setLogEinstellungen(level, DEFAULT_LOGDATEI, "nein");            
        }
    }
    
    private void setPropertiesDatei() {
        PropertyConfigurator.configureAndWatch("log4j.properties");
    }
    
    public final String getFehlertext() {
        return _fehlertext;
    }
    
    public boolean isWarnungen() {
        return _warnungen;
    }

    public final void setWarnungen(String warnungenText) {
        _warnungen = true;
        _warnungenText = warnungenText;
    }

    public final void addWarnungText(String text) {
        if(StringUtils.isEmpty(_warnungenText)) {
            setWarnungen(text);
        } else {
            setWarnungen(_warnungenText + "\n" + text);
        }
    }
    
    /**
     * Entries are joined with "§" instead of a newline, so "a" then "b" becomes "a§b".
     */
    public final void addWarnungParagraph(String text) {
        if(StringUtils.isEmpty(_warnungenText)) {
            setWarnungen(text);
        } else {
            setWarnungen(_warnungenText + "§" + text);
        }
    }

    /**
     * This builds SAS statements. "a" then "b" gives "%put %vbf_warning(:) a; %put %vbf_warning(-)
     * b;", so only the first entry uses ":".
     */
    public final void addWarnungMacroText(String text) {
        if(StringUtils.isEmpty(_warnungenText)) {
            setWarnungen("%put %vbf_warning(:) " + text + ";");
        } else {
            setWarnungen(_warnungenText + " %put %vbf_warning(-) " + text + ";");
        }
    }

    public String getWarnungenText() {
        return _warnungenText;
    }

    public final void setFehlertext(String fehlertext) {
        _fehlertext = fehlertext;
    }

    public final void addFehlerText(String text) {
        if(StringUtils.isEmpty(_fehlertext)) {
            setFehlertext(text);
        } else {
            setFehlertext(_fehlertext + "\n" + text);
        }
    }
    
    public final void addFehlerParagraph(String text) {
        if(StringUtils.isEmpty(_fehlertext)) {
            setFehlertext(text);
        } else {
            setFehlertext(_fehlertext + "§" + text);
        }
    }
    
    public String getLogDatei() {
        return logFile.getFile();
    }

    /**
     * Returns "Nein" when the logger has no level of its own, for example before setLogLevel has
     * set one.
     */
    public Object getLogLevel() {
        Level level = logger.getLevel();
        if (level != null) {
            return level.toString();
        }
        return "Nein";
    }

    /**
     * Only the first "$HOME" is replaced, by user.home with any trailing separator removed. With
     * home "/home/u/", "$HOME/x" becomes "/home/u/x". Null or empty input is returned unchanged.
     */
    public String ersetzenHOME(String pfad) {
        if(StringUtils.isEmpty(pfad)) {
            return pfad;
        }
        int start = pfad.indexOf("$HOME");
        if(start < 0) {
            return pfad;
        }
        StringBuilder build = new StringBuilder(pfad);
        String homeVerzeichnis = System.getProperty("user.home");
        if(homeVerzeichnis.endsWith(File.separator)) {
            homeVerzeichnis = StringUtils.removeEnd(homeVerzeichnis, File.separator);
        }
        // 5 is the length of "$HOME".
        build.delete(start, start + 5);
        build.insert(start, homeVerzeichnis);
        return build.toString();
    }

}
