/*
 * Exercises the crypt classes directly in the test JVM. Symmetric ciphers round trip strings,
 * bytes, hex, Base64 and files, and RSA round trips and signs. Digests and key pairs work without
 * Cryptix, and wrong keys, vectors, paddings and command-line arguments fail with fixed messages.
 * setUp registers the Cryptix provider and makes a fresh temporary directory for each test, and
 * tearDown deletes the files and then the directory. Messages are compared exactly, so changing
 * the text of one in the crypt classes breaks these tests.
 */
package quasavik.crypt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Arrays;

import cryptix.provider.Cryptix;

import junit.framework.TestCase;

import quasavik.crypt.algorithms.DES;
import quasavik.crypt.algorithms.DES_EDE3;
import quasavik.crypt.algorithms.RC4;
import quasavik.crypt.algorithms.RSA;
import quasavik.crypt.algorithms.Rijndael;

/**
 * The crypt classes as library callers use them (they register Cryptix themselves), then
 * the rules and argument errors the tools rest on.
 */
public class CryptApiTest extends TestCase
{
  /**
   * Temporary directory for the key and data files of one test; only plain files are written into
   * it, which tearDown deletes one by one before the directory itself.
   */
  private File dir;

  protected void setUp() throws Exception
  {
    // Security.addProvider returns -1 and changes nothing when a provider of that name is already
    // installed, so adding it before every test keeps a single Cryptix entry.
    Security.addProvider(new Cryptix());
    dir = Files.createTempDirectory("cryptapi").toFile();
  }

  protected void tearDown()
  {
    // listFiles does not descend into subdirectories; the final delete of the directory succeeds
    // only once it is empty.
    for (File f : dir.listFiles())
      f.delete();
    dir.delete();
  }

  /** Strings, bytes, hex, Base64 (76 characters a line), a 16-byte vector and files; key files written and read; a full disk is reported. */
  public void testSymmetrischeApi() throws Exception
  {
    DES_EDE3 crypt = new DES_EDE3();
    // The passphrase is accepted here, so the digest in use yields enough bytes for the 24-byte
    // DES-EDE3 key; testSchluesselRegeln shows MD5 does not.
    crypt.setPrivateKey("Passwort");
    // The umlauts check that the string round trip keeps non-ASCII characters, and the length
    // makes the Base64 output longer than one line.
    String text = "Umlaute \u00e4\u00f6\u00fc und mehr Text, damit Base64 mehr als eine Zeile braucht.";
    assertEquals(text, crypt.decryptToString(crypt.encrypt(text)));
    assertEquals(text, crypt.decryptFromHex(crypt.encryptToHex(text)));
    String base64 = crypt.encryptToBase64(text);
    // Base64 lines are 76 characters, so the first platform line separator must sit at index 76.
    assertEquals(76, base64.indexOf(System.lineSeparator()));
    assertEquals(text, crypt.decryptFromBase64(base64));
    byte[] bytes = { 0, 1, (byte) 255, 7 };
    assertTrue(Arrays.equals(bytes, crypt.decrypt(crypt.encrypt(bytes))));
    Rijndael aes = new Rijndael();
    // Rijndael gets a 16-byte vector, while DES refuses anything under 8 bytes (see
    // testSchluesselRegeln).
    aes.setIV("16 Byte Vektor!!".getBytes());
    aes.setPrivateKey("Passwort");
    assertEquals(text, aes.decryptToString(aes.encrypt(text)));

    File klar = new File(dir, "klar"), enc = new File(dir, "enc"), dec = new File(dir, "dec"), key = new File(dir, "key");
    Files.write(klar.toPath(), text.getBytes("UTF-8"));
    RC4 rc4 = new RC4();
    // createPrivateKey makes a new key; writeKey stores it so a second RC4 object can read the
    // same key back from the file.
    rc4.setPrivateKey(rc4.createPrivateKey());
    rc4.writeKey(key);
    rc4.encrypt(klar, enc);
    RC4 andere = new RC4();
    andere.setPrivateKey(key);
    // decrypt takes the output file first and the input second, the same order as encrypt(klar,
    // enc) uses.
    andere.decrypt(dec, enc);
    assertEquals(text, new String(Files.readAllBytes(dec.toPath()), "UTF-8"));
    try {
      // Every write to /dev/full fails with no space left on device; the test expects this to
      // surface as an IOException with exactly this message.
      rc4.encrypt(klar, new File("/dev/full"));
      fail();
    } catch (IOException e) {
      assertEquals("error writing to stream", e.getMessage());
    }
  }

  /** RSA key pairs written and read, encrypt/decrypt, sign/verify; changed data fails verify; files; a DSA key pair in the default size. */
  public void testAsymmetrischeApi() throws Exception
  {
    RSA rsa = new RSA();
    // The generated pair is written to two files, which sender and receiver then read separately.
    rsa.setKeys(rsa.createKeyPair());
    File priv = new File(dir, "priv"), pub = new File(dir, "pub");
    rsa.writeKeys(priv, pub);

    RSA sender = new RSA();
    // The sender holds only the public key, which is enough to encrypt and to verify; decrypting
    // and signing use the receiver, which has both.
    sender.setPublicKey(pub);
    RSA empfaenger = new RSA();
    empfaenger.setKeys(priv, pub);
    assertEquals("Nachricht", empfaenger.decryptFromBase64(sender.encryptToBase64("Nachricht")));

    byte[] daten = "unterschrieben".getBytes();
    byte[] signatur = empfaenger.sign(daten);
    assertTrue(sender.verify(daten, signatur));
    // Changed data must make verify return false rather than throw.
    assertFalse(sender.verify("geaendert".getBytes(), signatur));

    File klar = new File(dir, "klar"), enc = new File(dir, "enc"), dec = new File(dir, "dec");
    Files.write(klar.toPath(), daten);
    sender.encrypt(klar, enc);
    empfaenger.decrypt(dec, enc);
    assertTrue(Arrays.equals(daten, Files.readAllBytes(dec.toPath())));

    // No key size is set on this CryptKey, so createKeyPair works with a default size.
    assertEquals("DSA", new CryptKey("DSA").createKeyPair().getPublic().getAlgorithm());
  }

  /** Without the Cryptix provider, digests and key pairs come from the standard providers. */
  public void testOhneCryptix() throws Exception
  {
    // Cryptix is removed by name; finally adds it again so later tests find it even when an
    // assertion here fails.
    Security.removeProvider("Cryptix");
    try {
      CryptDigest digest = new CryptDigest("SHA-1");
      digest.initialize("abc".getBytes());
      // The expected hex comes straight from the JDK's SHA-1, so both digests must agree byte for
      // byte.
      assertEquals(CryptUtil.byteArrayToHex(MessageDigest.getInstance("SHA-1").digest("abc".getBytes())), digest.getHexString());
      assertEquals("RSA", CryptKey.createKeyPair("RSA", 1024).getPublic().getAlgorithm());
    } finally {
      Security.addProvider(new Cryptix());
    }
  }

  /** Keys, vectors and paddings the classes refuse. */
  public void testSchluesselRegeln() throws Exception
  {
    DES_EDE3 crypt = new DES_EDE3();
    crypt.setCryptDigest("MD5");
    try {
      crypt.setPrivateKey("Passwort");
      fail();
    } catch (InvalidKeyException e) {
      assertEquals("DES-EDE3 requires a 24 byte key, MD5 only produces a 16 byte digest", e.getMessage());
    }
    try {
      // A 7-byte vector is one byte short and is reported as ArrayIndexOutOfBoundsException, not
      // IllegalArgumentException.
      new DES().setIV(new byte[7]);
      fail();
    } catch (ArrayIndexOutOfBoundsException e) {
      assertEquals("initialization vector must be at least 8 bytes long", e.getMessage());
    }
    try {
      // Zero is refused, the smallest size that is not greater than 0.
      new CryptKey("DES").setKeySize(0);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("size must be greater than 0", e.getMessage());
    }
    RC4 rc4 = new RC4();
    // Padding and mode are accepted on the RC4 stream cipher when set, and so is the key; the
    // refusal comes only from encrypt, as a KeyException.
    rc4.setPadding("PKCS#7");
    rc4.setMode("ECB");
    rc4.setPrivateKey("Passwort");
    try {
      rc4.encrypt("Text");
      fail();
    } catch (KeyException e) {
      assertEquals("this cipher does not require padding", e.getMessage());
    }
  }

  /** Each argument error of the crypt command line, as its main reports it. */
  public void testArgumentFehler() throws Exception
  {
    // With only the expected message given, args is empty, which assertArgumentFehler passes on as
    // null.
    assertArgumentFehler("-help");
    assertArgumentFehler("-help-arguments", "-algorithm", "DES", "-help-arguments");
    assertArgumentFehler("invalid argument -x", "-algorithm", "DES", "-x");
    assertArgumentFehler("no algorithm argument found", "-encrypt", "-key", "k");
    assertArgumentFehler("the ElGamal cipher is not fully supported in this version of Cryptix", "-algorithm", "ElGamal", "-encrypt", "-key", "k");
    assertArgumentFehler("no operation argument found", "-algorithm", "DES", "-key", "k");
    assertArgumentFehler("-key or -passphrase argument must be given", "-algorithm", "DES", "-encrypt", "-read", "x");
    assertArgumentFehler("-digest argument must be given when using -passphrase", "-algorithm", "DES", "-encrypt", "-passphrase", "p");
  }

  /**
   * Parses and then checks; the test passes when either step throws ArrayIndexOutOfBoundsException
   * with exactly this message, and fails with the message as text when neither throws.
   */
  private void assertArgumentFehler(String meldung, String... args) throws Exception
  {
    CommandLine cl = new CommandLine();
    try {
      // An empty argument array is handed over as null.
      cl.parseCommandLine(args.length == 0 ? null : args);
      cl.checkCommandLine();
      fail(meldung);
    } catch (ArrayIndexOutOfBoundsException e) {
      assertEquals(meldung, e.getMessage());
    }
  }
}
