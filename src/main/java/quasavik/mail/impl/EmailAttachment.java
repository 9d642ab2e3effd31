package quasavik.mail.impl;

/**
 * Eine an die Mail angehängte Datei.
 */
public class EmailAttachment {
  private String path;

  public void setPath(String path) {
    this.path = path;
  }

  String getPath() {
    return path;
  }
}
