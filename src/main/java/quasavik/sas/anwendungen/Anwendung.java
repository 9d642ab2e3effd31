package quasavik.sas.anwendungen;

import java.net.URL;
import java.util.List;

import org.jdom.Element;

/**
 * Eine Anwendung aus der Anwendungsliste mit den Benutzern und Gruppen, die sie starten duerfen.
 */
public class Anwendung
{
    private String _mainClassName;
    private String _name;
    private String _jnlp;
    private URL _iconLink;
    private URL _hilfeLink;
    private List _listUser;
    private List _listGroups;

    /****************************************************************************
     * Konstruktor. <BR>
     *
     * @param listUser   die Elemente <code>username</code> aus <code>berechtigt</code>
     * @param listGroups die Elemente <code>group</code> aus <code>berechtigt</code>
     ***************************************************************************/
    public Anwendung(String mainClassName, String name, String jnlp, URL iconLink, URL hilfeLink,
                     List listUser, List listGroups)
    {
        _mainClassName = mainClassName;
        _name = name;
        _jnlp = jnlp;
        _iconLink = iconLink;
        _hilfeLink = hilfeLink;
        _listUser = listUser;
        _listGroups = listGroups;
    }

    public String getName()
    {
        return _name;
    }

    /***************************************************************************
     * Prueft, ob der Benutzer die Anwendung starten darf. Ohne Berechtigungen
     * (weder Benutzer noch Gruppen) darf jeder sie starten.<BR>
     **************************************************************************/
    public boolean isUserBerechtigt(String userName)
    {
        return isOhneBerechtigung() || enthaelt(_listUser, userName);
    }

    /***************************************************************************
     * Prueft, ob die Gruppe die Anwendung starten darf. Ohne Berechtigungen
     * (weder Benutzer noch Gruppen) darf jeder sie starten.<BR>
     **************************************************************************/
    public boolean isGroupBerechtigt(String group)
    {
        return isOhneBerechtigung() || enthaelt(_listGroups, group);
    }

    private boolean isOhneBerechtigung()
    {
        return _listUser.isEmpty() && _listGroups.isEmpty();
    }

    private static boolean enthaelt(List listElemente, String wert)
    {
        for (int index = 0; index < listElemente.size(); index++)
        {
            if (((Element) listElemente.get(index)).getTextTrim().equals(wert))
                return true;
        }

        return false;
    }
}
