/*
 * Shows a Swing window where a user enters SAS and Genesis credentials, checks them, saves them,
 * and exits the program once they have been saved. The constructor loads the stored values through
 * SASUser, builds and wires the widgets, and centres the window. Enter in any field, or the save
 * button, starts a check: EventHandler sets the active flag and a wait cursor, then
 * checkInBackground checks the SAS login, stores the Genesis values, and copies the properties
 * file. The program exits after a full success or on cancel; otherwise an error dialog lists each
 * failing step and the window stays open. ESC exits only while no check is running.
 */
package quasavik.sas.login;

import quasavik.gui.GuiUtil;
import quasavik.sas.EgConnectionException;
import quasavik.sas.SASUser;
import quasavik.sas.SASUserException;
import quasavik.sas.SasServerConnection;
import quasavik.util.SwingWorker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JLoginFrame extends JFrame {
	public static final int LOGIN_OPTION    = 0;
	/**
	 * OK_OPTION is an alias for LOGIN_OPTION, so both compare equal to res after the save button
	 * is pressed.
	 */
	public static final int OK_OPTION       = LOGIN_OPTION;
	public static final int CANCEL_OPTION   = 2;

	/**
	 * One handler serves all four fields and both buttons; it tells them apart by event source.
	 */
	private EventHandler eventHandler       = new EventHandler();
	private LoginFocusListener focusListener= new LoginFocusListener();
	private SASUser sasUser;
	private String errorText;
	/**
	 * True from the moment a save action starts until the check has finished or was refused for
	 * empty input; while true, ESC is ignored.
	 */
	private boolean isActive                = false;

	private JLabel labelSAS;
	private JLabel labelSASUsername;
	private JTextField fieldSASUsername;
	private JLabel labelSASPassword;
	private JPasswordField fieldSASPassword;

	private JLabel labelGenesis;
	private JLabel labelGenesisUsername;
	private JTextField fieldGenesisUsername;
	private JLabel labelGenesisPassword;
	private JPasswordField fieldGenesisPassword;

	private JButton buttonLogin;
	private JButton buttonCancel;

	/**
	 * Starts at CANCEL_OPTION, and only the save button sets it to LOGIN_OPTION; the password
	 * getters return null until then.
	 */
	private int res                         = CANCEL_OPTION;

	/** Takes the mouse events while the wait cursor is shown. */
	private MouseAdapter glassPaneListener  = new MouseAdapter() {};

	public JLoginFrame() {
		this("Login");
	}

	/**
	 * These arguments replace the usernames that initWidgets prefilled from the system user name
	 * and from SASUser.
	 */
	public JLoginFrame(String title, String sasUsername, String genesisUsername) {
		this(title);
		setSASUsername(sasUsername);
		setGenesisUsername(genesisUsername);
	}

	public JLoginFrame(String title) {
		super(title);                
		try {
			// Loads the stored credentials that initWidgets uses to prefill the fields, so it must
			// succeed before the widgets are built.
			sasUser = new SASUser(false, false);
		} catch (SASUserException ex) {
			// ohne gespeicherte Daten kann das Fenster nicht aufgebaut werden
			System.out.println(ex.getMessage());
			// Exit status 1 marks a failed start, while every other exit in this class uses 0.
			System.exit(1);
		}

		initWidgets();
		initLayout();

		fieldSASUsername.addActionListener(eventHandler);
		fieldSASPassword.addActionListener(eventHandler);
		fieldGenesisUsername.addActionListener(eventHandler);
		fieldGenesisPassword.addActionListener(eventHandler);
		buttonLogin.addActionListener(eventHandler);
		buttonCancel.addActionListener(eventHandler);

		KeyStroke keyStrokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionESC = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// ESC only ends the program while no check is running, so a save in progress
				// cannot be cut off from the keyboard.
				if (!isActive()) System.exit(0);
			}
		};

		// registriere die action für das Klicken von ESC
		JComponent pane = (JComponent)getContentPane();
		// WHEN_IN_FOCUSED_WINDOW fires the action whichever child has focus, not only when the
		// content pane itself has it.
		pane.registerKeyboardAction(actionESC, keyStrokeESC, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// den Focus-Listener zuweisen
		fieldSASUsername.addFocusListener(focusListener);
		fieldSASPassword.addFocusListener(focusListener);
		fieldGenesisUsername.addFocusListener(focusListener);
		fieldGenesisPassword.addFocusListener(focusListener);

		// baue alle Komponenten zusammen
		pack();
		// mache den Login-Button zum Default
		getRootPane().setDefaultButton(buttonLogin);        
		// positioniere die Komponente in der Mitte des Bildschirms
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		// The size is clamped to the screen first, so a frame larger than the screen lands at 0
		// rather than at a negative position.
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		// Example: screen 1920x1080 and frame 300x400 give a location of (810, 340).
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	public static void main(String[] args) {
		try {
			// A failure here is only printed, and the window is then built with the current look
			// and feel.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		JLoginFrame logpane = new JLoginFrame("Vergabe von Passwörtern");        
		if (logpane.showDialog() == JLoginFrame.LOGIN_OPTION) {         
			System.out.println(logpane.getSASUsername());                                                      
			System.out.println(logpane.getSASPassword());                                                      
			System.out.println(logpane.getGenesisUsername());                                                      
			System.out.println(logpane.getGenesisPassword());                                                      
		}
	}

	/**
	 * Sets both password fields, while getEchoChar reads only the SAS field, so the two stay in
	 * step only through this method.
	 */
	public void setEchoChar(char c) {
		fieldSASPassword.setEchoChar(c);
		fieldGenesisPassword.setEchoChar(c);
	}

	public void setSASUsername(String username) {
		fieldSASUsername.setText(username);
	}

	public void setGenesisUsername(String username) {
		fieldGenesisUsername.setText(username);
	}

	public void setWaitCursorVisible(boolean waitCursorVisible) {
		Component glassPane = getGlassPane();

		if (waitCursorVisible) {
			// A visible glass pane with a mouse listener receives the clicks, so they do not reach
			// the fields or buttons while a check runs.
			glassPane.addMouseListener(glassPaneListener);
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.setVisible(true);
		} else {
			// Removing the listener and hiding the pane restores normal mouse input and the
			// default cursor.
			glassPane.removeMouseListener(glassPaneListener);
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glassPane.setVisible(false);
		}
	}

	public char getEchoChar() {
		return fieldSASPassword.getEchoChar();
	}

	public int getValue() {
		return res;
	}

	public String getSASUsername() {
		return fieldSASUsername.getText();
	}                        

	public String getSASPassword() {
		// The password is only released after the save button has set res, so a caller that gets
		// CANCEL_OPTION never receives one.
		if (res == OK_OPTION)
			return new String(fieldSASPassword.getPassword());
		else
			return null;
	}                        

	public String getGenesisUsername() {
		return fieldGenesisUsername.getText();
	}                        

	public String getGenesisPassword() {
		if (res == OK_OPTION)
			return new String(fieldGenesisPassword.getPassword());
		else
			return null;
	}                        

	public int showDialog() {
		// Gives the SAS username field the initial focus before the window is shown.
		GuiUtil.requestFocus(this, fieldSASUsername);
		super.show();
		// Returns whatever res holds when show() returns.
		return getValue();
	}        

	/**
	 * Overrides Window.isActive, so it reports whether a check is running and not whether the
	 * window holds focus.
	 */
	public boolean isActive() {
		return isActive;
	}

	// package-private Methoden
	void setErrorText(String text) {
		errorText = text;
	}

	void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	SASUser getSASUser() {
		return sasUser;
	}

	String getErrorText() {
		return errorText;
	}

	/**
	 * Runs the same check as checkInBackground, but on the calling thread and without touching the cursor or
	 * the active flag. Empty username or password shows an error without contacting the server.
	 */
	void check() {
		String sasUsername = getSASUsername();
		// The password is read through getSASPassword, so the server is contacted only when res
		// equals OK_OPTION.
		String sasPassword = getSASPassword();
		boolean sasOK = true;
		boolean genesisOK = true;
		boolean ftpOK = true;

		if (sasUsername != null && !"".equals(sasUsername) &&
				sasPassword != null && !"".equals(sasPassword) ) {
			sasOK = checkSASLogin(sasUser, sasUsername, sasPassword);
			genesisOK = true;
			ftpOK = true;
			// Genesis values are stored and the file is copied only after the SAS login succeeds,
			// because the copy reuses the SAS username and password.
			if (sasOK) {
				genesisOK = storeGenesis(sasUser, getGenesisUsername(), getGenesisPassword());
				ftpOK = sasUser.copyPropertiesFile(sasUsername, sasPassword, "");
			}
			String text = "";
			// Every step has to succeed before the program exits; otherwise each failing step adds
			// its own line to one dialog.
			if (sasOK && genesisOK && ftpOK) {
				dispose();
				System.exit(0);
			} else {
				if (!sasOK)     text += "Der SAS-Benutzername bzw. das SAS-Passwort sind nicht korrekt.\n";
				if (!genesisOK) text += "Der Genesis-Benutzername bzw. das Genesis-Passwort sind nicht korrekt.\n";
				if (!ftpOK)     text += "Beim Übertragen der Passwörter auf den SAS-Server ist ein Fehler aufgetreten.\n";
				JOptionPane.showMessageDialog(this, text, "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			String text = "Der SAS-Benutzername und das SAS-Passwort müssen angegeben werden.\n";
			JOptionPane.showMessageDialog(this, text, "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void initWidgets() {
		System.out.println("initWidgets");
		labelSAS = new JLabel("SAS");
		labelSAS.setHorizontalAlignment(SwingConstants.LEFT);
		Font font = labelSAS.getFont();
		// The section headings use 1.5 times the default label size, so a 12-point font becomes 18
		// points after rounding.
		Font newFont = new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize()*1.5));
		labelSAS.setFont(newFont);
		labelSAS.setForeground(Color.black);

		labelSASUsername = new JLabel("Benutzername:");
		labelSASUsername.setHorizontalAlignment(SwingConstants.RIGHT);

		labelSASPassword = new JLabel("Passwort:");
		labelSASPassword.setHorizontalAlignment(SwingConstants.RIGHT);

		fieldSASUsername = new JTextField(15);
		// The SAS username is prefilled with the lower-cased system user name.
		String user = System.getProperty("user.name").toLowerCase();
		if (user != null) fieldSASUsername.setText(user);
		fieldSASPassword = new JPasswordField(15);
		String password = sasUser.getPassword();
		// A stored SAS password prefills its field, so a returning user may only need to press
		// Enter.
		if (password != null) fieldSASPassword.setText(password);

		labelGenesis = new JLabel("Genesis");
		labelGenesis.setHorizontalAlignment(SwingConstants.LEFT);
		labelGenesis.setFont(newFont);
		labelGenesis.setForeground(Color.black);

		labelGenesisUsername = new JLabel("Benutzername:");
		labelGenesisUsername.setHorizontalAlignment(SwingConstants.RIGHT);

		labelGenesisPassword = new JLabel("Passwort:");
		labelGenesisPassword.setHorizontalAlignment(SwingConstants.RIGHT);

		fieldGenesisUsername = new JTextField(10);
		user = sasUser.getGenesisUser();
		System.out.println("Genesis user=" + user);
		if (user != null) fieldGenesisUsername.setText(user);
		fieldGenesisPassword = new JPasswordField(10);
		password = sasUser.getGenesisPassword();
		// Logs only whether a Genesis password exists, never its value.
		System.out.println("Genesis password=" + (password != null ? "***" : null));
		if (password != null) fieldGenesisPassword.setText(password);

		// LoginButton keeps both buttons out of focus traversal, so Tab moves only between the
		// text fields.
		buttonLogin = new LoginButton("Speichern");        
		buttonCancel = new LoginButton("Abbrechen");
	}                

	private void initLayout() {
		Container pane = getContentPane();

		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		// The grid has two columns, right-aligned labels in column 0 and fields in column 1, with
		// the section headings, the spacer rows and the button row spanning both.
		panel.setLayout(gridbag);

		// ---- labelSAS ----
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		// The same constraints object is reused for every cell, so these 3-pixel insets and any
		// value not reset below carry over to later cells.
		c.insets = new Insets(3, 3, 3, 3);
		gridbag.setConstraints(labelSAS, c);
		panel.add(labelSAS);

		// ---- labelSASUsername ----
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		// Labels get weightx 0 and fields weightx 1, so extra width widens the fields while the
		// labels keep their size.
		gridbag.setConstraints(labelSASUsername, c);
		panel.add(labelSASUsername);

		// ---- fieldSASUsername ----
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		gridbag.setConstraints(fieldSASUsername, c);
		panel.add(fieldSASUsername);

		// ---- labelSASPassword ----
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		gridbag.setConstraints(labelSASPassword, c);
		panel.add(labelSASPassword);

		// ---- fieldSASPassword ----
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		gridbag.setConstraints(fieldSASPassword, c);
		panel.add(fieldSASPassword);

		// Component (Zeile 3)
		JLabel labelZeile3 = new JLabel();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		// Empty spacer row with weighty 1.0, so extra height goes between the two sections.
		c.weighty = 1.0;
		gridbag.setConstraints(labelZeile3, c);
		panel.add(labelZeile3);

		// ---- labelGenesis ----
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		// Reset to 0 because the spacer above left weighty at 1.0 and the heading row should not
		// grow.
		c.weighty = 0.0;
		gridbag.setConstraints(labelGenesis, c);
		panel.add(labelGenesis);

		// ---- labelGenesisUsername ----
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		gridbag.setConstraints(labelGenesisUsername, c);
		panel.add(labelGenesisUsername);

		// ---- fieldGenesisUsername ----
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		gridbag.setConstraints(fieldGenesisUsername, c);
		panel.add(fieldGenesisUsername);

		// ---- labelGenesisPassword ----
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		gridbag.setConstraints(labelGenesisPassword, c);
		panel.add(labelGenesisPassword);

		// ---- fieldGenesisPassword ----
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		gridbag.setConstraints(fieldGenesisPassword, c);
		panel.add(fieldGenesisPassword);

		// Component (Zeile 7)
		JLabel labelZeile7 = new JLabel();
		c.gridx = 0;
		c.gridy = 7;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		// Second spacer row below the Genesis section; weighty is not reset after it, so the
		// button row that follows also keeps 1.0.
		c.weighty = 1.0;
		gridbag.setConstraints(labelZeile7, c);
		panel.add(labelZeile7);

		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// weight Glue to keep buttons centered
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(buttonLogin);
		buttonPanel.add(Box.createRigidArea(new Dimension(8, 0)));                
		buttonPanel.add(buttonCancel);
		buttonPanel.add(Box.createHorizontalGlue());

		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;                        
		gridbag.setConstraints(buttonPanel, c);
		panel.add(buttonPanel);

		pane.add(panel);
		ImageIcon icon = new ImageIcon("Server24.gif");
		System.out.println("icon=" + icon);
		// The icon is loaded from a relative file name, so it is found only when the working
		// directory contains the file.
		setIconImage(icon.getImage());
	}                

	private void checkInBackground() {                
		final String sasUsername      = getSASUsername();
		final String sasPassword      = getSASPassword();
		final String genesisUsername  = getGenesisUsername();
		// All four values are copied into final locals here, so construct works on this snapshot
		// and does not read the Swing fields.
		final String genesisPassword  = getGenesisPassword();

		if (sasUsername != null && !"".equals(sasUsername) &&
				sasPassword != null && !"".equals(sasPassword) ) {

			final SwingWorker worker = new SwingWorker() {
				private boolean sasOK;
				private boolean genesisOK;
				private boolean ftpOK;

				public Object construct() {
					sasOK           = checkSASLogin(getSASUser(), sasUsername, sasPassword);
					genesisOK       = true;
					ftpOK           = true;
					if (sasOK) genesisOK = storeGenesis(getSASUser(), genesisUsername, genesisPassword);
					// Both later steps depend on sasOK; with a failed login, genesisOK and ftpOK
					// stay true, so the dialog lists only the SAS error.
					if (sasOK) ftpOK = getSASUser().copyPropertiesFile(sasUsername, sasPassword, "");
					return null;
				}

				// Restores the cursor and re-enables ESC after the check, whatever its outcome, then
				// ends the program or shows what failed, on the event dispatch thread.
				public void finished() {
					setWaitCursorVisible(false);
					setActive(false);
					String text = "";
					if (sasOK && genesisOK && ftpOK) {
						dispose();
						System.exit(0);
					} else {
						if (!sasOK)     text += "Der SAS-Benutzername bzw. das SAS-Passwort sind nicht korrekt.\n";
						if (!genesisOK) text += "Der Genesis-Benutzername bzw. das Genesis-Passwort sind nicht korrekt.\n";
						if (!ftpOK)     text += "Beim Übertragen der Passwörter auf den SAS-Server ist ein Fehler aufgetreten.\n";
						JOptionPane.showMessageDialog(JLoginFrame.this, text, "Fehler", JOptionPane.ERROR_MESSAGE);
					}
				}
			};

			// Only the worker path clears the wait cursor and active flag in finished, so they
			// stay set until the check is done.
			worker.start();
		} else {
			String text = "Der SAS-Benutzername und das SAS-Passwort müssen angegeben werden.\n";
			JOptionPane.showMessageDialog(this, text, "Fehler", JOptionPane.ERROR_MESSAGE);
			// Without the worker, the cursor and active flag that EventHandler set must be cleared
			// here, or the mouse would stay blocked and ESC ignored.
			setWaitCursorVisible(false);
			setActive(false);
		}
	}

	private boolean checkSASLogin(SASUser sasUser, String username, String password) {
		// Starts true, so an empty username or password returns true without contacting the
		// server; the callers check for empty input first.
		boolean ok = true;
		if (username != null && !"".equals(username) &&
				password != null && !"".equals(password) ) {
			try {
				System.out.println("checkSASLogin username=" + username);
				System.out.println("checkSASLogin password=***");
				// Building the connection is the login test: any exception here, whether
				// EgConnectionException or another, makes the result false.
				SasServerConnection connection = new SasServerConnection(username, password);
				System.out.println("nach SasServerConnection::init");
				// The credentials are stored in sasUser only after the connection was built
				// without an exception.
				sasUser.setUserPassword(username, password);
			} catch (EgConnectionException ex) {
				ok = false;
			} catch (Exception ex) {
				System.out.println("Exception in checkSASLogin: " + ex);
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Stores the Genesis username and password in sasUser, so they are copied to the server with
	 * the SAS ones. An empty username leaves the stored Genesis entries as they are.
	 */
	private boolean storeGenesis(SASUser sasUser, String username, String password) {
		if (username == null || "".equals(username)) return true;
		try {
			sasUser.setGenesisUserPassword(username, password);
			return true;
		} catch (SASUserException ex) {
			System.out.println("Exception in storeGenesis: " + ex);
			return false;
		}
	}


	// inner Class LoginButton -------------------------------------------------
	class LoginButton extends JButton {
		public LoginButton() {
			super();
		}

		public LoginButton(Icon icon) {
			super(icon);
		}

		public LoginButton(String text) {
			super(text);
		}

		public LoginButton(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Returning false keeps the button out of focus traversal; Enter in a field still saves,
		 * through the default button and EventHandler.
		 */
		public boolean isFocusTraversable() {
			return false;
		}
	}


	// inner Class EventHandler ------------------------------------------------
	class EventHandler implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Marks a check as running and blocks the mouse before dispatching. checkInBackground or its
			// worker clears both again.
			setActive(true);
			setWaitCursorVisible(true);

			// Enter in any text field is routed to the save button, and doClick then calls this
			// method again with the button as source.
			if (event.getSource() == fieldSASUsername ||
					event.getSource() == fieldSASPassword ||
					event.getSource() == fieldGenesisUsername ||
					event.getSource() == fieldGenesisPassword) {
				buttonLogin.doClick();
			} else if (event.getSource() == buttonLogin) {
				// Must be set before checkInBackground, because checkInBackground reads the password through
				// getSASPassword, which returns null unless res equals OK_OPTION.
				res = LOGIN_OPTION;
				checkInBackground();
			} else if (event.getSource() == buttonCancel) {
				// Cancel exits straight away, so res is never read after this.
				dispose();
				System.exit(0);
			}
		}
	}

	// inner Class LoginFocusListener ------------------------------------------
	class LoginFocusListener extends FocusAdapter {
		public void focusGained(FocusEvent event) {
			Object obj = event.getSource();
			// Selecting the whole text on focus lets typed input replace a prefilled value rather
			// than add to it.
			if (obj instanceof JTextField) {
				((JTextField)obj).selectAll();
			}
		}
	}
}
