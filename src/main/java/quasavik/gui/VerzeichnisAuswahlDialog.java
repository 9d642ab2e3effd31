/*
 * Modal dialog that lets the user pick one directory from an FtpFileTree built with the given host
 * and credentials, optionally rooted at startOrdner and with a folder preselected. Each full
 * constructor builds, lays out, wires, packs and centers the dialog, then tries to select
 * ausgewaehlterOrdner in the tree; if that throws, the preselection is cleared. A tree selection
 * stores the chosen path in verz and enables OK, and the caller reads isOK and getVerzeichnis once
 * the dialog has closed.
 */
package quasavik.gui;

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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public class VerzeichnisAuswahlDialog extends JDialog {

	private JPanel panelDialog;

	private JLabel labelAllgemein;

	private JButton buttonEnde;

	private JButton buttonOK;

	private FtpFileTree fileTree;

	/**
	 * "" means nothing chosen; may start out holding the preselected folder.
	 */
	private String verz;

	private String host;

	private String userName;

	private String password;

	/**
	 * Passed to the tree as its start folder; null with the shorter constructors.
	 */
	private String startOrdner;

	private boolean ok;

	public VerzeichnisAuswahlDialog(Frame frm, String title, String host, String userName, String password) {
		this(frm, title, host, userName, password, null, null);
	}

	public VerzeichnisAuswahlDialog(Frame frm, String title, String host, String userName, String password, String startOrdner) {
		this(frm, title, host, userName, password, startOrdner, null);
	}

	/**
	 * Same build order as the Dialog variant: components, layout, listeners, pack, center, then
	 * preselection.
	 */
	public VerzeichnisAuswahlDialog(Frame frm, String title, String host, String userName, String password, String startOrdner,
			String ausgewaehlterOrdner) {
		super(frm, title, true);

		this.host = host;
		this.userName = userName;
		this.password = password;
		this.startOrdner = startOrdner;

		// A null preselection is stored as "", so getVerzeichnis can call equals and returns null.
		if (ausgewaehlterOrdner != null) {
			verz = ausgewaehlterOrdner;
		} else {
			verz = "";
		}
		
		initComponents();
		initLayout();
		initListener();
		pack();
		GuiUtil.centerOnParent(frm, this);

		// Preselection runs last, after the tree and its selection listener are in place.
		if (verz != null && !"".equals(verz)) {
			try {
				// Baum ausklappen. dabei darf kein Fehler entstehen.
				fileTree.setAuswahl(verz);
			} catch (Exception ex) {
				// ein Fehler beim Auswählen eines Ordners führt dazu, dass kein
				// Ordner besonders ausgewählt ist.
				verz = "";
			}
		}

	}

	public VerzeichnisAuswahlDialog(Dialog dialog, String title, String host, String userName, String password) {
		this(dialog, title, host, userName, password, null, null);
	}

	public VerzeichnisAuswahlDialog(Dialog dialog, String title, String host, String userName, String password, String startOrdner) {
		this(dialog, title, host, userName, password, startOrdner, null);
	}

	public VerzeichnisAuswahlDialog(Dialog dialog, String title, String host, String userName, String password, String startOrdner,
			String ausgewaehlterOrdner) {
		super(dialog, title, true);

		this.host = host;
		this.userName = userName;
		this.password = password;
		this.startOrdner = startOrdner;

		if (ausgewaehlterOrdner != null) {
			verz = ausgewaehlterOrdner;
		} else {
			verz = "";
		}
		
		initComponents();
		initLayout();
		initListener();
		pack();
		GuiUtil.centerOnParent(dialog, this);
		
		if (verz != null && !"".equals(verz)) {
			try {
				// Baum ausklappen. dabei darf kein Fehler entstehen.
				fileTree.setAuswahl(verz);
			} catch (Exception ex) {
				// ein Fehler beim Auswählen eines Ordners führt dazu, dass kein
				// Ordner besonders ausgewählt ist.
				verz = "";
			}
		}

	}

	/**
	 * True only when the dialog was closed with OK.
	 */
	public boolean isOK() {
		return ok;
	}

	/**
	 * Returns the tree's path unchanged, or null while verz is "".
	 */
	public String getVerzeichnis() {
		if (!verz.equals("")) {
			return verz;
		} else {
			return null;
		}
	}

	private void initComponents() {

		labelAllgemein = new JLabel("            Auswahl eines Verzeichnisses            ");
		labelAllgemein.setFont(new Font("Dialog", Font.PLAIN, 18));

		buttonEnde = new JButton("Abbrechen");
		buttonEnde.setActionCommand("ende");
		buttonOK = new JButton("OK");
		buttonOK.setActionCommand("OK");
		// Disabled until the tree reports a selection.
		buttonOK.setEnabled(false);

		fileTree = new FtpFileTree();
		fileTree.initTree(host, userName, password, startOrdner, true);
		
		fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	//Layout initialisieren
	private void initLayout() {
		panelDialog = new JPanel();
		panelDialog.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 6, 8, 10);
		addElement(labelAllgemein, gbc, 0, 0, 4, 1); //Zeile 1

		gbc.weightx = 20.0;
		gbc.weighty = 20.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 6, 6, 5);
		// The tree spans four columns and rows 1 to 4 with the largest weights, so it takes up
		// extra space on resize.
		addElement(new JScrollPane(fileTree), gbc, 0, 1, 4, 4); //Zeile 2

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
		// Row 5, column 3, anchored EAST, places the buttons at the bottom right.
		addElement(panelButtons, gbc, 3, 5, 1, 1);

		getContentPane().add(panelDialog, BorderLayout.CENTER);
	}

	/**
	 * Reuses the caller's constraints object, so every other field must be set before each call.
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
				// Any selection enables OK; unlike the name check in NewSASLibraryDialog, the
				// value is not tested here.
				verz = fileTree.getAuswahl();
				buttonOK.setEnabled(true);
			}
		});
	}

	//Action Button Listener
	class ActionButtons implements ActionListener
	{
		public void actionPerformed(ActionEvent event) {
			String cmd = event.getActionCommand();
			// Both commands dispose the dialog; only "OK" sets ok beforehand.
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
