/*
 * Runs each crypt program through its main method and checks the files and output it produces.
 * Each symmetric cipher must round trip with a key file and with a passphrase. The tests also
 * cover key creation, RSA, the generic CommandLine, digests, signatures and a debug DES run.
 * ausgabe calls main inside this JVM with System.out captured, while starte launches a separate
 * java process with the same class path wherever the exit status is checked. setUp writes a
 * 3000-byte input file into a fresh temporary directory, and tearDown deletes it all again.
 */
package quasavik.crypt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import junit.framework.TestCase;

import quasavik.crypt.algorithms.RSA;
import quasavik.test.DebugSymmetricAlgorithm;

/**
 * The crypt programs, each started through its main as its users start it.
 */
public class CryptToolsTest extends TestCase
{
  private File dir;
  private File klar;

  protected void setUp() throws Exception
  {
    dir = Files.createTempDirectory("crypt").toFile();
    klar = datei("klar.txt");
    // The cast wraps i, so the 3000 bytes repeat every byte value from 0 to 255 several times.
    byte[] text = new byte[3000];
    for (int i = 0; i < text.length; i++)
      text[i] = (byte) i;
    Files.write(klar.toPath(), text);
  }

  protected void tearDown()
  {
    for (File f : dir.listFiles())
      f.delete();
    dir.delete();
  }

  private File datei(String name)
  {
    return new File(dir, name);
  }

  /**
   * The command lines take path strings, so p turns a name in the temporary directory into one.
   */
  private String p(String name)
  {
    return datei(name).getPath();
  }

  /**
   * Compares whole file contents; a missing file throws, so a missing output ends the test with an
   * error rather than false.
   */
  private boolean gleich(File a, File b) throws Exception
  {
    return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
  }

  /** Runs a main in this JVM and returns what it printed. */
  private String ausgabe(Class c, String... args) throws Exception
  {
    // System.out is swapped for a buffer encoded as ISO8859_1, which maps each byte to one char,
    // so raw binary output such as a digest survives byte for byte in the returned string. finally
    // restores the old stream even when main throws.
    PrintStream alt = System.out;
    ByteArrayOutputStream puffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(puffer, true, "ISO8859_1"));
    try
    {
      // The cast to Object passes args as the single String[] parameter instead of spreading it
      // over the varargs of invoke.
      c.getMethod("main", String[].class).invoke(null, (Object) args);
    }
    finally
    {
      System.setOut(alt);
    }
    return puffer.toString("ISO8859_1");
  }

  /** Every algorithm round trips a file with a key file (created when missing) and with a passphrase. */
  public void testSymmetrischeProgramme() throws Exception
  {
    String[] namen = { "DES", "DES_EDE3", "Blowfish", "IDEA", "RC2", "RC4", "Rijndael" };
    for (String name : namen)
    {
      Class c = Class.forName("quasavik.crypt.algorithms." + name);
      // The key file does not exist yet; this first -encrypt creates it, which the next line
      // checks.
      ausgabe(c, "-encrypt", "-read", p("klar.txt"), "-write", p(name + ".enc"), "-key", p(name + ".key"));
      assertTrue(name, datei(name + ".key").exists());
      // Encrypted output must differ from the input, so a program that only copied the file would
      // fail here.
      assertFalse(name, gleich(klar, datei(name + ".enc")));
      ausgabe(c, "-decrypt", "-read", p(name + ".enc"), "-write", p(name + ".dec"), "-key", p(name + ".key"));
      assertTrue(name, gleich(klar, datei(name + ".dec")));

      // The passphrase run uses no key file; the same passphrase on -decrypt must give back the
      // input.
      ausgabe(c, "-encrypt", "-read", p("klar.txt"), "-write", p(name + ".penc"), "-passphrase", "geheim");
      ausgabe(c, "-decrypt", "-read", p(name + ".penc"), "-write", p(name + ".pdec"), "-passphrase", "geheim");
      assertTrue(name, gleich(klar, datei(name + ".pdec")));
    }
  }

  /** -create-key writes a key that later runs use. */
  public void testCreateKey() throws Exception
  {
    Class c = quasavik.crypt.algorithms.Blowfish.class;
    ausgabe(c, "-create-key", p("neu.key"));
    ausgabe(c, "-encrypt", "-read", p("klar.txt"), "-write", p("b.enc"), "-key", p("neu.key"));
    ausgabe(c, "-decrypt", "-read", p("b.enc"), "-write", p("b.dec"), "-key", p("neu.key"));
    assertTrue(gleich(klar, datei("b.dec")));
  }

  /** RSA key pair, encrypt with the public key, decrypt with the private one. */
  public void testRsaProgramm() throws Exception
  {
    // -create-key-pair takes the public key file first and then the private one.
    ausgabe(RSA.class, "-create-key-pair", p("pub.key"), p("priv.key"));
    ausgabe(RSA.class, "-encrypt", "-key", p("pub.key"), "-read", p("klar.txt"), "-write", p("r.enc"));
    ausgabe(RSA.class, "-decrypt", "-key", p("priv.key"), "-read", p("r.enc"), "-write", p("r.dec"));
    assertTrue(gleich(klar, datei("r.dec")));
  }

  /** CommandLine with algorithm, mode, padding and vector. */
  public void testCommandLine() throws Exception
  {
    // The 8-byte vector matches Blowfish's 8-byte block, as CBC needs.
    String[] basis = { "-algorithm", "Blowfish", "-mode", "CBC", "-padding", "PKCS#5", "-vector", "12345678" };
    ausgabe(CommandLine.class, verbinde(basis, "-encrypt", "-read", p("klar.txt"), "-write", p("c.enc"), "-key", p("c.key")));
    ausgabe(CommandLine.class, verbinde(basis, "-decrypt", "-read", p("c.enc"), "-write", p("c.dec"), "-key", p("c.key")));
    assertTrue(gleich(klar, datei("c.dec")));
  }

  /**
   * Returns a new array of a followed by b; neither input is changed.
   */
  private static String[] verbinde(String[] a, String... b)
  {
    String[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /** SHA-1 and MD5 as the JDK computes them, raw output byte for byte, -random differs each run. */
  public void testDigestProgramm() throws Exception
  {
    byte[] daten = Files.readAllBytes(klar.toPath());
    // The SUN provider is named explicitly, so the expected value is the JDK's own digest whatever
    // other providers are installed.
    byte[] sha1 = MessageDigest.getInstance("SHA-1", "SUN").digest(daten);
    // With -hex the program prints only the hex digest, since its whole output is compared.
    assertEquals(CryptUtil.byteArrayToHex(sha1),
                 ausgabe(CryptDigest.class, "-algorithm", "SHA-1", "-hex", "-read", p("klar.txt")));
    assertEquals(CryptUtil.byteArrayToHex(MessageDigest.getInstance("MD5", "SUN").digest(daten)),
                 ausgabe(CryptDigest.class, "-algorithm", "MD5", "-hex", "-read", p("klar.txt")));
    // Without -hex and with -write, the raw digest bytes go to the file.
    ausgabe(CryptDigest.class, "-algorithm", "SHA-1", "-read", p("klar.txt"), "-write", p("d.bin"));
    assertTrue(Arrays.equals(sha1, Files.readAllBytes(datei("d.bin").toPath())));

    String[] zufall = { "-algorithm", "SHA-1", "-hex", "-random", "text" };
    // The same arguments run twice must give different output, because -random changes the digest
    // on each run.
    assertFalse(ausgabe(CryptDigest.class, zufall).equals(ausgabe(CryptDigest.class, zufall)));
  }

  /** Sign and verify raw, hex and Base64 signatures; a changed file does not verify and ends with status 1. */
  public void testSignaturProgramm() throws Exception
  {
    ausgabe(RSA.class, "-create-key-pair", p("pub.key"), p("priv.key"));
    Files.write(datei("anders.txt").toPath(), "anders".getBytes());
    String[] basis = { "-algorithm", "RSA", "-digest", "SHA-1", "-padding", "PKCS#1" };
    for (String format : new String[] { "-hex", "-base64", "-raw" })
    {
      // Raw is the format used when no format flag is given.
      String[] f = format.equals("-raw") ? new String[0] : new String[] { format };
      ausgabe(CryptSignature.class, verbinde(verbinde(basis, f), "-sign", "-key", p("priv.key"), "-read", p("klar.txt"), "-write", p("sig")));
      assertEquals(format, "Valid Signature",
                   ausgabe(CryptSignature.class, verbinde(verbinde(basis, f), "-verify", p("sig"), "-key", p("pub.key"), "-read", p("klar.txt"))));
      // The changed file is verified in a separate process, because failing verification ends with
      // status 1, which comes back in erg[0].
      String[] erg = starte("quasavik.crypt.CryptSignature", verbinde(verbinde(basis, f), "-verify", p("sig"), "-key", p("pub.key"), "-read", p("anders.txt")));
      assertEquals(format, "1", erg[0]);
      // The error text is read from the merged output; trim drops the trailing newline.
      assertEquals(format, "Error: Invalid Signature", erg[1].trim());
    }
  }

  /** The DES round trip prints the Base64 code and the text again. */
  public void testDebugSymmetricAlgorithm() throws Exception
  {
    // DebugSymmetricAlgorithm runs with no arguments and must print two timed lines, the Base64
    // code and then the recovered plaintext.
    String text = ausgabe(DebugSymmetricAlgorithm.class);
    assertTrue(text, text.matches("(?s)\\[\\d+ ms\\] code=[A-Za-z0-9+/=]+\\s+\\[\\d+ ms\\] klartext=Dies ist ein test!\\s*"));
  }

  /** Help and errors end the program with status 1 after printing the usage. */
  public void testHilfeUndFehlerBeendenMitStatus1() throws Exception
  {
    // An unknown option prints the error, then the usage, and ends with status 1.
    String[] erg = starte("quasavik.crypt.algorithms.DES", "-bogus");
    assertEquals("1", erg[0]);
    assertTrue(erg[1], erg[1].startsWith("Error: invalid argument -bogus\nUsage: java "));

    // -help-algorithms also ends with status 1; its list puts each algorithm name on its own line,
    // indented by two spaces.
    erg = starte("quasavik.crypt.CommandLine", "-help-algorithms");
    assertEquals("1", erg[0]);
    assertTrue(erg[1], erg[1].contains("\n  Rijndael\n") && erg[1].contains("\n  IDEA\n"));

    erg = starte("quasavik.crypt.CryptDigest", "-hex", "abc");
    assertEquals("1", erg[0]);
    assertTrue(erg[1], erg[1].startsWith("Error: no algorithm argument found\nUsage: java quasavik.crypt.CryptDigest"));
  }

  /**
   * Starts the class with this JVM's java binary and class path, merges stderr into stdout and
   * reads to end of stream before waitFor, so the child cannot block on a full pipe. Returns the
   * exit status and the text, each line ended by a newline.
   */
  private String[] starte(String klasse, String... args) throws Exception
  {
    String java = System.getProperty("java.home") + "/bin/java";
    ProcessBuilder pb = new ProcessBuilder(verbinde(new String[] { java, "-cp", System.getProperty("java.class.path"), klasse }, args));
    pb.redirectErrorStream(true);
    Process prozess = pb.start();
    StringBuilder text = new StringBuilder();
    // InputStreamReader decodes with the platform default charset.
    BufferedReader in = new BufferedReader(new InputStreamReader(prozess.getInputStream()));
    for (String zeile; (zeile = in.readLine()) != null;)
      text.append(zeile).append('\n');
    return new String[] { String.valueOf(prozess.waitFor()), text.toString() };
  }
}
