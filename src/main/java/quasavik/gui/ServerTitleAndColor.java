/*
 * Maps a logical server name, compared without regard to case, to a title fragment and a
 * background colour for windows. "entwicklung" gives a red tint, "test" a blue tint, and
 * "produktion" an empty title and no colour. Both lookups throw IllegalArgumentException for any
 * other name, null included.
 */
package quasavik.gui;

import java.awt.Color;
import java.text.MessageFormat;

public class ServerTitleAndColor {

	/* blaue Hintergrundfarbe */
	private final static Color COLOR_BLAU = new Color(213,234,255);

	/* rote Hintergrundfarbe */
	private final static Color COLOR_ROT = new Color(255,240,240);

	private final static String SERVER_ENTWICKLUNG = "entwicklung";
	private final static String TITEL_SERVER_ENTWICKLUNG = "Entwicklungs-Server";
	private final static Color COLOR_SERVER_ENTWICKLUNG = COLOR_ROT;

	private final static String SERVER_TEST = "test";
	private final static String TITEL_SERVER_TEST = "Test-Server";
	private final static Color COLOR_SERVER_TEST = COLOR_BLAU;

	private final static String SERVER_PRODUKTION = "produktion";
	private final static String TITEL_SERVER_PRODUKTION = "";
	/**
	 * Null signals that production windows get no special background.
	 */
	private final static Color COLOR_SERVER_PRODUKTION = null;

	/*
	 * Prevent default constructor.
	 */
	private ServerTitleAndColor() {
		super();
	}

	/**
	 * Puts the server title into the {0} placeholder of titleVorlage; for example "Tool {0}" with
	 * "TEST" becomes "Tool Test-Server", and production gives "Tool " with an empty fragment.
	 */
	public static String getTitel(String logicalServerName, String titleVorlage) {
		String titlePart = getServerTitel(logicalServerName);
		return MessageFormat.format(titleVorlage, new Object[] { titlePart });
	}

	/**
	 * Only production has an empty title part, so only production gets titleDefault, returned as
	 * is without formatting.
	 */
	public static String getTitel(String logicalServerName, String titleVorlage, String titleDefault) {
		String titlePart = getServerTitel(logicalServerName);
		if (titlePart.equals("")) {
			return titleDefault;
		}
		return MessageFormat.format(titleVorlage, new Object[] { titlePart });
	}

	private static String getServerTitel(String logicalServerName) {
		// equalsIgnoreCase is called on the constant, so a null name does not throw here but falls
		// through to the IllegalArgumentException.
		if (SERVER_ENTWICKLUNG.equalsIgnoreCase(logicalServerName)) {
			return TITEL_SERVER_ENTWICKLUNG;
		}
		if (SERVER_TEST.equalsIgnoreCase(logicalServerName)) {
			return TITEL_SERVER_TEST;
		}
		if (SERVER_PRODUKTION.equalsIgnoreCase(logicalServerName)) {
			return TITEL_SERVER_PRODUKTION;
		}
		throw new IllegalArgumentException("Der logische Server-Name  \"" + logicalServerName + "\"  ist unzulässig.");
	}

	public static Color getBackgroundColor(String logicalServerName) {
		if (SERVER_ENTWICKLUNG.equalsIgnoreCase(logicalServerName)) {
			return COLOR_SERVER_ENTWICKLUNG;
		}
		if (SERVER_TEST.equalsIgnoreCase(logicalServerName)) {
			return COLOR_SERVER_TEST;
		}
		if (SERVER_PRODUKTION.equalsIgnoreCase(logicalServerName)) {
			return COLOR_SERVER_PRODUKTION;
		}
		throw new IllegalArgumentException("Der logische Server-Name  \"" + logicalServerName + "\"  ist unzulässig.");
	}

}
