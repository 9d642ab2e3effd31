/*
 * A window for trying the GUI components by hand. Five text fields each use a different Document
 * subclass to limit what can be typed. Four buttons open the directory, file and library dialogs
 * against Util.HOST with a fixed account and print the choice with Debug.println. An FtpFileTree
 * for the same account fills the centre. main builds the frame, packs it and shows it.
 */
package quasavik.test;

import quasavik.debug.Debug;
import quasavik.gui.BoundedIntegerDocument;
import quasavik.gui.DateiAuswahlDialog;
import quasavik.gui.DoubleDocument;
import quasavik.gui.FtpFileTree;
import quasavik.gui.GuiUtil;
import quasavik.gui.IntegerDocument;
import quasavik.gui.NewSASLibraryDialog;
import quasavik.gui.SASDateiDocument;
import quasavik.gui.SASLibraryDocument;
import quasavik.gui.VerzeichnisAuswahlDialog;
import quasavik.sas.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DebugSASLibraryDocument extends JFrame {

  public DebugSASLibraryDocument() {
    super("DebugSASLibraryDocument");

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    JPanel panelNorth = new JPanel();
    panelNorth.setLayout(new BoxLayout(panelNorth, BoxLayout.Y_AXIS));

    JTextField libField = new JTextField();
    libField.setDocument(new SASLibraryDocument());
    
    JTextField dateiField = new JTextField();
    dateiField.setDocument(new SASDateiDocument());

    JTextField intField = new JTextField();
    intField.setDocument(new IntegerDocument());

    JTextField boundedIntField = new JTextField();
    boundedIntField.setDocument(new BoundedIntegerDocument(3));

    JTextField doubleField = new JTextField();
    doubleField.setDocument(new DoubleDocument());
    // setText comes after setDocument, so the start value also passes through DoubleDocument.
    doubleField.setText("17.5");

    Debug.println("GuiUtil.requestFocus  in Constructor");
    // Focus is requested while the frame is still being built and not yet visible; the messages
    // before this call and in the first button's listener tell the two cases apart in the debug
    // output.
    GuiUtil.requestFocus(this, doubleField);

    JButton buttonVerzeichnis = new JButton("Start VerzeichnisAuswahlDialog");
    buttonVerzeichnis.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        VerzeichnisAuswahlDialog dialog = new VerzeichnisAuswahlDialog(getFrame(), "Test",
            Util.HOST,
            "beispiel-b", "PASSWORT_PLATZHALTER",
            "/sas/anwender/beispiel-b",
            "/sas/anwender/beispiel-b/test");
        dialog.show();
        // The choice is read right after show returns; any result other than OK is logged as no
        // selection.
        if (dialog.isOK()) {
          Debug.println("Verzeichnis=" + dialog.getVerzeichnis());
        }
        else {
          Debug.println("Keine Auswahl");
        }

        Debug.println("GuiUtil.requestFocus  in AWT-Event-Thread");
        // This time focus is requested from a listener, that is, on the event dispatch thread;
        // libField is captured by the anonymous class.
        GuiUtil.requestFocus(libField);

      }
    });


    JButton buttonDatei = new JButton("Start DateiAuswahlDialog");
    buttonDatei.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        DateiAuswahlDialog dialog = new DateiAuswahlDialog(getFrame(), "Test",
            Util.HOST,
            "beispiel-b", "PASSWORT_PLATZHALTER",
            "/sas/anwender/beispiel-b",
            "/sas/anwender/beispiel-b/test/D_beam.xls");
        dialog.show();
        if (dialog.isOK()) {
          Debug.println("Datei=" + dialog.getDatei());
        }
        else {
          Debug.println("Keine Auswahl");
        }
      }
    });


    JButton buttonDateiNurSas = new JButton("Start DateiAuswahlDialog (nur *.sas-Dateien");
    buttonDateiNurSas.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Same dialog as the previous button, with the extra argument "sas" that is also passed to
        // initTree below.
        DateiAuswahlDialog dialog = new DateiAuswahlDialog(getFrame(), "Test",
            Util.HOST,
            "beispiel-b", "PASSWORT_PLATZHALTER",
            "/sas/anwender/beispiel-b",
            "/sas/anwender/beispiel-b/test/forum.sas", "sas");
        dialog.show();
        if (dialog.isOK()) {
          Debug.println("Datei=" + dialog.getDatei());
        }
        else {
          Debug.println("Keine Auswahl");
        }
      }
    });


    JButton buttonLib = new JButton("Start NewSASLibraryDialog");
    buttonLib.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        NewSASLibraryDialog dialog = new NewSASLibraryDialog(getFrame(), "Test",
            Util.HOST,
            "beispiel-b", "PASSWORT_PLATZHALTER", "TEST");
        dialog.show();
        if (dialog.isOK()) {
          Debug.println("Name=" + dialog.getName());
          Debug.println("Verzeichnis=" + dialog.getVerzeichnis());
        }
        else {
          Debug.println("Keine Auswahl");
        }
      }
    });

    FtpFileTree tree = new FtpFileTree();
    // initTree runs inside the constructor, so main packs and shows the frame only after it
    // returns.
    tree.initTree(Util.HOST, "beispiel-b", "PASSWORT_PLATZHALTER", "/sas/anwender/beispiel-b", false, "sas");

    panelNorth.add(libField);
    panelNorth.add(dateiField);
    panelNorth.add(intField);
    panelNorth.add(boundedIntField);
    panelNorth.add(doubleField);
    panelNorth.add(buttonVerzeichnis);
    panelNorth.add(buttonDatei);
    panelNorth.add(buttonDateiNurSas);
    panelNorth.add(buttonLib);

    // The fields and buttons stack from top to bottom in the north strip; the tree takes the
    // remaining space.
    contentPane.add(panelNorth, BorderLayout.NORTH);
    contentPane.add(tree, BorderLayout.CENTER);
  }

  public static void main(String[] args) {
    DebugSASLibraryDocument frame = new DebugSASLibraryDocument();
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Inside the anonymous listeners "this" is the listener, so this method gives the dialogs the
   * enclosing frame as owner.
   */
  private Frame getFrame() {
    return this;
  }
}
