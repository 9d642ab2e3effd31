/*
 * Stand-in for the TEA directory service (HTTPS, /LDAPExplorer/tools/abfrage.php?kennung=X) and,
 * optionally, for the web server that serves the applications XML (HTTP). Not the real services.
 *
 * The TEA part answers with the "key=value<br>" lines of the entry file KENNUNG.txt (UTF-8, one
 * key=value per line) in the entry folder; for an unknown Kennung the answer has no uidNumber.
 * Its key store is stubs/data/tea-keystore.p12 (self-signed for tea1.server.example, localhost and
 * 127.0.0.1; system properties "tea.keystore" and "tea.keystore.password" override it). Clients
 * trust it with -Djavax.net.ssl.trustStore=stubs/data/tea-truststore.p12 and reach it under the
 * code's host names with -Djdk.net.hosts.file=stubs/data/hosts.
 *
 * Start: java -cp target/classes stubs.TeaServer ENTRY_FOLDER [WEB_FOLDER]
 * (TEA on 127.0.0.1:443; with WEB_FOLDER its files on http://127.0.0.1:80/).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TeaServer
{
  private static final String ABFRAGE = "/LDAPExplorer/tools/abfrage.php";

  private final File entries;
  private final File webRoot;
  private final HttpsServer tea;
  private HttpServer web;

  /**
   * Starts the TEA service on 127.0.0.1:teaPort and, when webRoot is not null, the files of webRoot
   * on 127.0.0.1:webPort.
   */
  public TeaServer(File entries, File webRoot, int teaPort, int webPort) throws Exception
  {
    this.entries = entries.getCanonicalFile();
    this.webRoot = webRoot == null ? null : webRoot.getCanonicalFile();
    InetAddress local = InetAddress.getByName("127.0.0.1");

    tea = HttpsServer.create(new InetSocketAddress(local, teaPort), 0);
    tea.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
    tea.createContext(ABFRAGE, this::abfrage);
    tea.start();

    if (this.webRoot != null)
    {
      try
      {
        web = HttpServer.create(new InetSocketAddress(local, webPort), 0);
      }
      catch (IOException ex)
      {
        tea.stop(0);
        throw ex;
      }
      web.createContext("/", this::datei);
      web.start();
    }
  }

  public void stop()
  {
    tea.stop(0);
    if (web != null)
      web.stop(0);
  }

  private static SSLContext sslContext() throws Exception
  {
    char[] password = System.getProperty("tea.keystore.password", "standin").toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    InputStream in = new FileInputStream(System.getProperty("tea.keystore", "stubs/data/tea-keystore.p12"));
    try
    {
      keyStore.load(in, password);
    }
    finally
    {
      in.close();
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, password);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    return context;
  }

  /** GET /LDAPExplorer/tools/abfrage.php?kennung=X */
  private void abfrage(HttpExchange exchange) throws IOException
  {
    if (!ABFRAGE.equals(exchange.getRequestURI().getPath()))
    {
      antworten(exchange, 404, "text/plain", new byte[0]);
      return;
    }
    String kennung = "";
    String query = exchange.getRequestURI().getRawQuery();
    if (query != null)
    {
      for (String param : query.split("&"))
      {
        if (param.startsWith("kennung="))
          kennung = URLDecoder.decode(param.substring(8), "UTF-8");
      }
    }

    StringBuilder text = new StringBuilder();
    File entry = new File(entries, kennung + ".txt").getCanonicalFile();
    if (kennung.length() > 0 && entries.equals(entry.getParentFile()) && entry.isFile())
    {
      for (String line : Files.readAllLines(entry.toPath(), StandardCharsets.UTF_8))
      {
        if (line.trim().length() > 0)
          text.append(line.trim()).append("<br>\n");
      }
    }
    else
      text.append("Kein Eintrag zur Kennung ").append(kennung).append(" gefunden<br>\n");

    antworten(exchange, 200, "text/html; charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8));
  }

  /** GET of a file below the web folder. */
  private void datei(HttpExchange exchange) throws IOException
  {
    File file = new File(webRoot, exchange.getRequestURI().getPath()).getCanonicalFile();
    if (!file.toPath().startsWith(webRoot.toPath()) || !file.isFile())
    {
      antworten(exchange, 404, "text/plain", new byte[0]);
      return;
    }
    String type = file.getName().endsWith(".xml") ? "application/xml" : "application/octet-stream";
    antworten(exchange, 200, type, Files.readAllBytes(file.toPath()));
  }

  private static void antworten(HttpExchange exchange, int status, String type, byte[] body) throws IOException
  {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length < 1 || args.length > 2)
    {
      System.err.println("usage: stubs.TeaServer ENTRY_FOLDER [WEB_FOLDER]");
      System.exit(1);
    }
    new TeaServer(new File(args[0]), args.length > 1 ? new File(args[1]) : null, 443, 80);
    System.out.println("TEA stand-in on https://127.0.0.1:443" + ABFRAGE + "?kennung=..."
                       + (args.length > 1 ? ", files of " + args[1] + " on http://127.0.0.1:80/" : ""));
  }
}
