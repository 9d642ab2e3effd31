/*
 * Supplies a fixed user name and password to JavaMail: the pair is built once in the constructor
 * and returned for every authentication request.
 */
package quasavik.mail.impl;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Meldet sich mit Benutzer und Passwort am Mail-Server an.
 */
public class DefaultAuthenticator extends Authenticator {
  private PasswordAuthentication authentication;

  public DefaultAuthenticator(String userName, String password) {
    authentication = new PasswordAuthentication(userName, password);
  }

  protected PasswordAuthentication getPasswordAuthentication() {
    return authentication;
  }
}
