/*
 * Modal dialog that collects a library name and a remote directory and only allows confirming when
 * both are non-empty. The name field uses SASLibraryDocument and starts with the given library or
 * "IMPORT"; the directory comes from a single-selection FtpFileTree built with the given host and
 * credentials and is shown in a read-only field after Util.replaceUserPath. Tree and caret
 * listeners keep lib and verz current and re-evaluate the OK button on every change. After the
 * dialog closes, the caller checks isOK and reads getName and getVerzeichnis.
 */
package quasavik.gui;

import quasavik.sas.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public class NewSASLibraryDialog extends JDialog {

	/**
	 * Library name used by the shorter constructors and whenever null is passed.
	 */
	private static final String LIB_DEFAULT = "IMPORT";

	private JPanel panelDialog;

	private JLabel labelAllgemein;

	private JLabel labelLib;

	private JLabel labelVerzeichnis;

	private JTextField textLib;

	private JTextField textVerzeichnis;

	private JButton buttonEnde;

	private JButton buttonOK;

	private FtpFileTree fileTree;

	/**
	 * Kept in step with the trimmed contents of textLib by the caret listener; "" means no name.
	 */
	private String lib = "";

	/**
	 * Empty until a tree node is selected; then holds the converted path of that selection.
	 */
	private String verz;

	private String host;

	private String userName;

	private String password;

	/**
	 * Set only by the OK button; stays false on cancel or when the window is closed.
	 */
	private boolean ok;

	public NewSASLibraryDialog(Frame frm, String title, String host, String userName, String password) {
		this(frm, title, host, userName, password, LIB_DEFAULT);
	}

	/**
	 * The init order matters: initComponents creates the fields and tree that initLayout places
	 * and initListener attaches to, and pack must size the dialog before it is centered.
	 */
	public NewSASLibraryDialog(Frame frm, String title, String host, String userName, String password, String library) {
		super(frm, title, true);

		this.host = host;
		this.userName = userName;
		this.password = password;
		if (library != null) {
			lib = library;
		}
		else {
			lib = LIB_DEFAULT;
		}
		verz = "";

		initComponents();
		initLayout();
		initListener();
		pack();
		GuiUtil.centerOnParent(frm, this);
	}

	public NewSASLibraryDialog(Dialog dialog, String title, String host, String userName, String password) {
		this(dialog, title, host, userName, password, LIB_DEFAULT);
	}

	public NewSASLibraryDialog(Dialog dialog, String title, String host, String userName, String password, String library) {
		super(dialog, title, true);

		this.host = host;
		this.userName = userName;
		this.password = password;
		if (library != null) {
			lib = library;
		}
		else {
			lib = LIB_DEFAULT;
		}
		verz = "";

		initComponents();
		initLayout();
		initListener();
		pack();
		GuiUtil.centerOnParent(dialog, this);
	}

	public boolean isOK() {
		return ok;
	}

	/**
	 * Overrides Component.getName, so it returns the library name instead of the component name;
	 * an empty name yields null.
	 */
	public String getName() {
		if (!lib.equals("")) {
			return lib;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns null while no directory has been chosen.
	 */
	public String getVerzeichnis() {
		if (!verz.equals("")) {
			return verz;
		}
		else {
			return null;
		}
	}

	private void initComponents() {

		labelAllgemein = new JLabel("          Erstellen einer neuen Bibliothek          ");
		labelAllgemein.setFont(new Font("Dialog", Font.PLAIN, 18));

		labelLib = new JLabel("Bibliothek:");
		labelLib.setFont(new Font("Dialog", Font.PLAIN, 14));

		labelVerzeichnis = new JLabel("Verzeichnis:");
		labelVerzeichnis.setFont(new Font("Dialog", Font.PLAIN, 14));

		textLib = new JTextField();
		// The document is set before setText so that the initial name also passes through the
		// SASLibraryDocument filter.
		textLib.setDocument(new SASLibraryDocument());
		textLib.setText(lib);
		// Selecting the default text lets the first keystroke replace it.
		textLib.selectAll();

		textVerzeichnis = new JTextField();
		// Read-only, so the directory can only be set through the tree.
		textVerzeichnis.setEditable(false);

		buttonEnde = new JButton("Abbrechen");
		buttonEnde.setActionCommand("ende");
		buttonOK = new JButton("OK");
		buttonOK.setActionCommand("OK");
		// Starts disabled because verz is still empty.
		buttonOK.setEnabled(false);

		fileTree = new FtpFileTree();
		fileTree.initTree(host, userName, password, null, true);
		fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	//Layout initialisieren
	private void initLayout() {
		panelDialog = new JPanel();
		panelDialog.setLayout(new GridBagLayout());
		// Grid plan: row 0 heading across four columns, row 1 name, row 2 directory, rows 3 to 6
		// the tree, row 7 the buttons in the rightmost column.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 6, 8, 10);
		addElement(labelAllgemein, gbc, 0, 0, 4, 1); //Zeile 1

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(6, 6, 6, 5);
		addElement(labelLib, gbc, 0, 1, 1, 1); //Zeile 2

		gbc.weightx = 10.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 6, 5);
		addElement(textLib, gbc, 1, 1, 3, 1); //Zeile 2

		gbc.weightx = 0.0;
		// The directory row gets a small vertical weight, so it takes a little of any extra
		// height.
		gbc.weighty = 2.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(6, 6, 6, 5);
		addElement(labelVerzeichnis, gbc, 0, 2, 1, 1); //Zeile 3

		gbc.weightx = 0.0;
		gbc.weighty = 2.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 6, 5);
		addElement(textVerzeichnis, gbc, 1, 2, 3, 1); //Zeile 3

		gbc.weightx = 20.0;
		// The tree has by far the largest weights, so it absorbs most of the space when the dialog
		// is resized.
		gbc.weighty = 20.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 6, 6, 5);
		addElement(new JScrollPane(fileTree), gbc, 0, 3, 4, 4); //Zeile 4

		//Diese Buttons werden in einem eignen Panel angeordnet, damit sie immer nebeneinander bleiben
		JPanel panelButtons = new JPanel();
		panelButtons.setLayout(new GridLayout(1, 2));
		panelButtons.add(buttonOK);
		panelButtons.add(buttonEnde);
		//Diese Buttons sollen ganz unten rechts stehen
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 0, 6, 5);
		// Column 3 with EAST anchor puts the button panel at the bottom right.
		addElement(panelButtons, gbc, 3, 7, 1, 1);

		getContentPane().add(panelDialog, BorderLayout.CENTER);
	}

	/**
	 * The caller's constraints object is reused across calls, so every field not set here must be
	 * set before each call.
	 */
	private void addElement(Component c, GridBagConstraints gbc, int x, int y, int w, int h) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		panelDialog.add(c, gbc);
	}

	//Listener
	private void initListener() {
		//Listener fuer Buttons
		buttonEnde.addActionListener(new ActionButtons());
		buttonOK.addActionListener(new ActionButtons());
		fileTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				// Each selection change recomputes verz and re-evaluates OK against the current
				// library name.
				verz = Util.replaceUserPath(fileTree.getAuswahl());
				textVerzeichnis.setText(verz);
				// Both values must be non-empty: with lib "IMPORT" and verz "" the button stays
				// disabled.
				if ( (lib != null && verz != null) && (!lib.equals("") && !verz.equals(""))) {
					buttonOK.setEnabled(true);
				}
				else {
					buttonOK.setEnabled(false);
				}
			}
		});
		textLib.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent ev) {
				// The caret listener fires on each edit and caret move; because of trim, a name of
				// only spaces counts as empty and disables OK.
				lib = textLib.getText().trim();
				if ( (lib != null && verz != null) && (!lib.equals("") && !verz.equals(""))) {
					buttonOK.setEnabled(true);
				}
				else {
					buttonOK.setEnabled(false);
				}
			}
		});
	}

	//Action Button Listener
	class ActionButtons implements ActionListener
	{
		public void actionPerformed(ActionEvent event) {
			String cmd = event.getActionCommand();
			// Both commands close the dialog; only "OK" sets ok first, which is what isOK reports
			// afterwards.
			if (cmd.equals("ende")) {
				dispose();
			}

			if (cmd.equals("OK")) {
				ok = true;
				dispose();
			}
		}
	}
}
