/*
 * Shows a Swing login dialog with user-name and password fields, an error line and OK and Cancel
 * buttons. The full constructor builds the widgets, lays them out, attaches listeners, packs and
 * centers the dialog; showDialog then focuses the password field, shows the dialog (blocking when
 * modal) and returns result. Enter in either field clicks OK. OK sets LOGIN_OPTION and runs
 * Login.checkLogin through a SwingWorker, whose finished step disposes the dialog on success or
 * resets CANCEL_OPTION and shows the error, leaving the dialog open for another try. Cancel sets
 * CANCEL_OPTION and disposes.
 */
package quasavik.sas.login;

import quasavik.gui.GuiUtil;
import quasavik.sas.EgConnectionException;
import quasavik.sas.SasServerConnection;
import quasavik.util.SwingWorker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JLogin extends JDialog
{
    private static final Log LOG = LogFactory.getLog(JLogin.class.getName());

    /**
     * JOptionPane.OK_OPTION is also 0, so LOGIN_OPTION and OK_OPTION hold the same value.
     */
    public final static int LOGIN_OPTION = 0;

    public final static int OK_OPTION = JOptionPane.OK_OPTION;
    public final static int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;

    /**
     * One handler serves both fields and both buttons and decides by the event source.
     */
    private EventHandler eventHandler = new EventHandler();
    private LoginFocusListener focusListener = new LoginFocusListener();

    /**
     * Not shown in the dialog; it is only handed to Login when OK is pressed.
     */
    private String  _host;

    private JLabel          labelLogin;
    private JLabel          labelUserName;
    private JTextField      fieldUserName;
    private JLabel          labelPassword;
    private JPasswordField  fieldPassword;
    private JLabel          labelError;
    private JButton         buttonLogin;
    private JButton         buttonCancel;

    /**
     * Starts as CANCEL_OPTION, so closing the window before pressing OK makes showDialog return
     * cancel.
     */
    private int             result = CANCEL_OPTION;

    public JLogin()
    {
        this(null, "Login", true);
    }

    public JLogin(Frame owner)
    {
        this(owner, "Login", true);
    }

    public JLogin(Frame owner, boolean modal)
    {
        this(owner, "Login", modal);
    }

    public JLogin(Frame owner, String title)
    {
        this(owner, title, true);
    }

    public JLogin(String title)
    {
        this(null, title, true);
    }

    public JLogin(String title, String userName, String password)
    {
        this(title);

        setUserName(userName);
        setPassword(password);
    }

    public JLogin(Frame owner, String title, boolean modal)
    {
        // Widgets must exist before layout and listeners use them, and pack must run before
        // centering so the final size is known.
        super(owner, title, modal);

        initWidgets();
        initLayout();
        initListener();

        pack();

        // Makes Enter trigger OK from anywhere in the dialog, not only in the two fields.
        getRootPane().setDefaultButton(buttonLogin);

        if (owner == null)
           GuiUtil.centerOnScreen(this);
        else
           GuiUtil.centerOnParent(owner, this);
    }

    /**
     * Demo entry point: sets the Metal look and feel, pre-fills a user name, shows the modal
     * dialog and exits whatever was chosen.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(
                "javax.swing.plaf.metal.MetalLookAndFeel");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String userName = "nutzer-x";

        JLogin logpane = new JLogin(null, "SAS-Server Login", true);

        logpane.setUserName(userName);

        if (logpane.showDialog() == LOGIN_OPTION)
        {
        }

        System.exit(0);
    }

    public void setEchoChar(char c)
    {
        fieldPassword.setEchoChar(c);
    }

    public void setUserName(String userName)
    {
        // null is shown as an empty field, and getUserName turns an empty field back into null, so
        // null survives a round trip.
        if (userName != null)
            fieldUserName.setText(userName);
        else
            fieldUserName.setText("");
    }

    public void setPassword(String password)
    {
        if (password != null)
            fieldPassword.setText(password);
        else
            fieldPassword.setText("");
    }

    public void setNewPassword1(String newPassword)
    {
    }

    public void setNewPassword2(String newPassword)
    {
    }

    public char getEchoChar()
    {
        return fieldPassword.getEchoChar();
    }

    public int getValue()
    {
        return result;
    }

    public String getUserName()
    {
        // Only the empty string becomes null; text is not trimmed, so a single space is returned
        // as it is.
        String user = fieldUserName.getText();

        if ("".equals(user))
            user = null;

        return user;
    }

    public String getPassword()
    {
        // Copies the char array from the field into a String; an empty password is returned as
        // null.
        String password = new String(fieldPassword.getPassword());

        if ("".equals(password))
            password = null;

        return password;
    }

    public String getHost()
    {
        return _host;
    }
    
    public void setHost(String host)
    {
       _host = host;
    }

    /**
     * Focus is requested before show so the password field has it once visible; a modal show
     * returns only after the handler disposes the dialog, and result is read then.
     */
    public int showDialog()
    {
        GuiUtil.requestFocus(this, fieldPassword);

        super.show();

        return getValue();
    }

    protected void initListener()
    {
        fieldUserName.addActionListener(eventHandler);
        fieldPassword.addActionListener(eventHandler);

        buttonLogin.addActionListener(eventHandler);
        buttonCancel.addActionListener(eventHandler);

        fieldUserName.addFocusListener(focusListener);
        fieldPassword.addFocusListener(focusListener);
    }

    protected void showError(String errorMsg)
    {
        // A null message clears the error line.
        if (errorMsg != null)
            labelError.setText(errorMsg);
        else
            labelError.setText("");

        // das Fenster wurde ohne Fehlertext gepackt: neu packen, damit der Text ganz zu sehen ist
        pack();
    }

    private JDialog getDialog()
    {
        return this;
    }

    private void initWidgets()
    {
        labelLogin = new JLabel("Login");
        labelLogin.setHorizontalAlignment(SwingConstants.LEFT);

        Font font = labelLogin.getFont();
        // Enlarges the title font by half, e.g. size 12 becomes Math.round(18.0) = 18, with the
        // long cast to int.
        Font newFont = new Font(
            font.getName(),
            font.getStyle(),
            (int) Math.round(font.getSize() * 1.5));

        labelLogin.setFont(newFont);
        labelLogin.setForeground(Color.black);

        labelUserName = new JLabel("Benutzername:");
        labelUserName.setHorizontalAlignment(SwingConstants.RIGHT);

        labelPassword = new JLabel("Passwort:");
        labelPassword.setHorizontalAlignment(SwingConstants.RIGHT);

        fieldUserName = new JTextField(15);
        fieldPassword = new JPasswordField(15);

        fieldPassword.requestFocus();

        labelError = new JLabel();
        labelError.setForeground(Color.red);

        buttonLogin = new JButton("OK");
        buttonCancel = new JButton("Abbrechen");
    }

    private void initLayout()
    {
        System.out.println("initLayout");

        Container pane = getContentPane();
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        panel.setLayout(gridbag);

        // Grid: row 0 holds the title across both columns, rows 1 and 2 a right-aligned label and
        // a field, row 3 the error line, rows 4 and 9 empty filler labels, row 10 the buttons;
        // GridBagLayout gives no space to the unused rows 5 to 8.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        // The same constraints object is reused for every component, so these 3-pixel insets also
        // apply to all later ones.
        c.insets = new Insets(3, 3, 3, 3); // top, left, bottom, right

        gridbag.setConstraints(labelLogin, c);
        panel.add(labelLogin);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        // Labels get no extra width, so widening the dialog stretches only the fields in column 1.
        c.weightx = 0.0;

        gridbag.setConstraints(labelUserName, c);
        panel.add(labelUserName);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;

        gridbag.setConstraints(fieldUserName, c);
        panel.add(fieldUserName);

        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0.0;

        gridbag.setConstraints(labelPassword, c);
        panel.add(labelPassword);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;

        gridbag.setConstraints(fieldPassword, c);
        panel.add(fieldPassword);

        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.insets = new Insets(3, 3, 3, 3); // top, left, bottom, right

        gridbag.setConstraints(labelError, c);
        panel.add(labelError);

        // Abstand erzwingen: 
        JLabel labelZeile4 = new JLabel();

        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        // The two filler rows share the spare height; weighty is not reset afterwards, so the
        // reused constraints keep 1.0 for the later rows.
        c.weighty = 1.0;

        gridbag.setConstraints(labelZeile4, c);
        panel.add(labelZeile4);

        // Abstand erzwingen: 
        JLabel labelZeile9 = new JLabel();

        c.gridx = 0;
        c.gridy = 9;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;

        gridbag.setConstraints(labelZeile9, c);
        panel.add(labelZeile9);

        JPanel buttonPanel = new JPanel();

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // Glue on both sides centers the two buttons, with a fixed 8-pixel gap between them.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(buttonLogin);
        buttonPanel.add(Box.createRigidArea(new Dimension(8, 0)));
        buttonPanel.add(buttonCancel);
        buttonPanel.add(Box.createHorizontalGlue());

        c.gridx = 0;
        c.gridy = 10;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;

        gridbag.setConstraints(buttonPanel, c);
        panel.add(buttonPanel);

        pane.add(panel);
    }

    private boolean checkSASLogin(String userName, String password)
    {
       // Returns true without connecting when the user name or password is null or empty;
       // otherwise it is true only if constructing SasServerConnection throws nothing, and any
       // exception or error gives false.
       if ((userName != null) && !("".equals(userName))
            && (password != null) && !("".equals(password)))
       {
      try
       {
               new SasServerConnection(userName, password);

               return true;
       }
       catch (EgConnectionException ex)
       {
          return false;
       }
            catch (Exception ex)
            {
                System.out.println("Exception in checkSASLogin: " + ex);
                return false;
            }
            catch (Throwable ex)
            {
                System.out.println("Exception in checkSASLogin: " + ex);
                return false;
            }
        }
       else
          return true;
    }

    /**************************************************************************
     * Markiert beim Erhalt des Fokus den gesamten Text des Eingabefeldes.
     **************************************************************************/
    class LoginFocusListener extends FocusAdapter
    {
       public void focusGained(FocusEvent event)
       {
          Object obj = event.getSource();

          // JPasswordField extends JTextField, so both fields select all their text on focus.
          if (obj instanceof JTextField)
          {
             ((JTextField) obj).selectAll();
          }
       }
    }

    /**************************************************************************
     * Behandelt Eingabe in den Feldern sowie OK und Abbrechen.
     **************************************************************************/
    class EventHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if (   (event.getSource() == fieldUserName)
                || (event.getSource() == fieldPassword) )
            {
               // Sends Enter in a field through the same path as a click on OK.
               buttonLogin.doClick();
            }
            else if (event.getSource() == buttonLogin)
            {
               // Set before the check starts; the finished step puts CANCEL_OPTION back when the
               // login fails.
               result = LOGIN_OPTION;

               // The values are read here, before the worker runs, and the getters supply null for
               // empty fields.
               final Login login = new Login(getUserName(), getPassword(), getHost());

               // The wait cursor stays until finished switches it off, whatever the outcome.
               GuiUtil.setWaitCursorVisible(getDialog(), true);

               SwingWorker worker = new SwingWorker()
               {
                  // ok and fehler carry the outcome from construct to finished; the returned
                  // Boolean is not read there.
                  private boolean ok = true;
                  private String fehler = null;

                  public Object construct()
                  {
                     try
                     {
                        login.checkLogin();

                        return new Boolean(true);
                     }
                     catch (LoginException ex)
                     {
                        ok = false;
                        // A LoginException gets a fixed message about wrong credentials, while any
                        // other exception shows its toString.
                        fehler = "Benutzerkennung oder Passwort sind nicht korrekt.";

                        return new Boolean(false);
                     }
                     catch (Exception ex)
                     {
                        ok = false;
                        fehler = ex.toString();

                        return new Boolean(false);
                     }
                  }

                  public void finished()
                  {
                     GuiUtil.setWaitCursorVisible(getDialog(), false);

                     // Disposing ends the blocking show, so showDialog returns LOGIN_OPTION.
                     if (ok)
                        dispose();
                     else
                     {
                        // ohne gelungene Anmeldung liefert showDialog CANCEL_OPTION
                        result = CANCEL_OPTION;
                        showError(fehler);
                     }
                  }
                };

                worker.start();
                
                boolean sasOK = true;
                boolean ftpOK = true;
                
                if (!sasOK || !ftpOK)
                {
                   String text = "";
                   
                   if (!sasOK)
                      text += "Der SAS-Benutzername bzw. das SAS-Passwort sind nicht korrekt.\n";
                      
                   if (!ftpOK)
                      text += "Beim \u00dcbertragen der Passw\u00f6rter auf den SAS-Server ist ein Fehler aufgetreten.\n";

                   JOptionPane.showMessageDialog(
                      JLogin.this,
                      text,
                      "Fehler",
                      JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
               // Cancel, and any other source, sets CANCEL_OPTION and closes the dialog at once.
               result = CANCEL_OPTION;
               dispose();
            }
        }
    }
}
