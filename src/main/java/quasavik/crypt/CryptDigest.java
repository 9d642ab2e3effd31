package quasavik.crypt;

import cryptix.provider.Cryptix;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.Vector;

import xjava.security.InvalidParameterTypeException;
import xjava.security.NoSuchParameterException;
import xjava.security.Parameterized;

/**
 * The cryptographic class for handling binary digest functions.
 *
 * <p>Provides direct access to a message digest algorithm. The Cryptix
 * message digest provider is used by default, but alternate providers
 * can also be specified.
 *
 *
 * @see CryptKey
 *
 */
public class CryptDigest
{
  protected String algorithm   = null;
  protected Integer bitLength  = null;
  protected Integer passes     = null;
  protected MessageDigest digest = null;


  /**
   * Constructs a new <code>CryptDigest</code> instance.
   */
  public CryptDigest() {}


  /**
   * Constructs a new <code>CryptDigest</code> instance.
   *
   * @param algorithm the message digest algorithm code.
   */
  public CryptDigest(String algorithm)
  {
    setAlgorithm(algorithm);
  }


  /**
   * Constructs a new <code>CryptDigest</code> instance.
   *
   * @param digest the Cryptix message digest object.
   */
  public CryptDigest(MessageDigest digest)
  {
    setCryptDigest(digest);
  }



  /**
   * Provides command line digest creation support.
   *
   * @param argument the command line argument list.
   * @exception IOException if an I/O error occurs.
   */
  public static void main(String[] argument) throws IOException
  {
    Security.addProvider(new Cryptix());

    CryptDigest digest    = new CryptDigest();
    boolean     random    = false;
    boolean     hex       = false;
    InputStream in        = null;
    PrintStream out       = null;

    String      hash      = null;
    byte []     data      = null;

    try {
      if (argument == null || argument.length == 0) throw new ArrayIndexOutOfBoundsException();

      // extract argument list and handle flags
      Vector input = new Vector();
      for (int i = 0; i < argument.length; i++) {
        if (argument[i].equals("-algorithm")) {
          digest.setAlgorithm(argument[++i]);
        } else if (argument[i].equals("-bit-length")) {
          digest.setBitLength(Integer.parseInt(argument[++i]));
        } else if (argument[i].equals("-byte-length")) {
          digest.setByteLength(Integer.parseInt(argument[++i]));
        } else if (argument[i].equals("-passes")) {
          digest.setPasses(Integer.parseInt(argument[++i]));
        } else if (argument[i].equals("-random")) {
          random = true;
        } else if (argument[i].equals("-hex")) {
          hex = true;
        } else if (argument[i].equals("-read")) {
          in = new FileInputStream(argument[++i]);
        } else if (argument[i].equals("-write")) {
          out = new PrintStream(new FileOutputStream(argument[++i]), true, "ISO8859_1");
        } else input.add(argument[i]);
      }
      if (digest.getAlgorithm() == null) throw new ArrayIndexOutOfBoundsException("no algorithm argument found");

      // get input data
      if (input.size() == 0) {
        if (in == null) in = System.in;
        data = CryptUtil.inputStreamToByteArray(in);
      } else data = CryptUtil.stringArrayToByteArray((String[])input.toArray(new String[0]));
      if (in != null) in.close();

      // initialize digest
      try {
        digest.initialize(data, random);
      }
      catch (NoSuchProviderException e) {
        throw new ArrayIndexOutOfBoundsException(e.getMessage());
      }
      catch (NoSuchAlgorithmException e) {
        throw new ArrayIndexOutOfBoundsException(e.getMessage());
      }
      catch (InvalidParameterException e) {
        throw new ArrayIndexOutOfBoundsException(e.getMessage());
      }

      // get digest string
      if (hex) {
        hash = digest.getHexString();
      } else hash = CryptUtil.byteArrayToString(digest.getBytes());


      // write digest
      if (out == null) {
        new PrintStream(System.out, true, "ISO8859_1").print(hash);
      } else {
        out.print(hash);
        out.close();
        if (out.checkError()) throw new IOException("error writing to stream");
      }

    }
    catch (ArrayIndexOutOfBoundsException e) {
      if (e.getMessage() != null) {
        System.out.println("Error: " + e.getMessage());
      }

      System.out.println("Usage: java " + digest.getClass().getName() + " -algorithm <name> <options> input");
      System.out.println("where <options> include:");
      System.out.println("  -bit-length <number>   CryptDigest length is bits");
      System.out.println("                         (used by variable length digests)");
      System.out.println("  -byte-length <number>  CryptDigest length is bits");
      System.out.println("                         (used by variable length digests)");
      System.out.println("  -passes <number>       Number of digest passes");
      System.out.println("                         (used by variable length digests)");
      System.out.println("  -random                Add a random element to the digest");
      System.out.println("  -hex                   Output digest in hexidecimal");
      System.out.println("  -read < file>           File to read from");
      System.out.println("                         (default is STDIN)");
      System.out.println("  -write < file>          File to write to");
      System.out.println("                         (default is STDOUT)");

      System.exit(1);
    }

  }

  /**
   * Set the digest algorithm.
   *
   * @param algorithm the algorithm code.
   */
  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  /**
   * Set the digest object.
   */
  public void setCryptDigest(MessageDigest digest)
  {
    this.digest = digest;
  }

  /**
   * Set the digest length in bits.
   *
   * @param length the digest bit length.
   */
  public void setBitLength(int length)
  {
    bitLength = new Integer(length);
  }

  /**
   * Set the digest length in bytes.
   *
   * @param length the digest byte length.
   */
  public void setByteLength(int length)
  {
    setBitLength(length * 8);
  }

  /**
   * Set the digest passes.
   *
   * @param passes the number of digest passes.
   */
  public void setPasses(int passes)
  {
    this.passes = new Integer(passes);
  }

  /**
   * Initialize the digest data.
   *
   * @param input the digest input data.
   * @param random whether to include a random element.
   */
  public void initialize(byte[] input, boolean random)
                         throws NoSuchProviderException, NoSuchAlgorithmException
  {
    createCryptDigest();

    // add random element
    if (random) {
      long   timestamp = System.currentTimeMillis();
      byte[] array     = new byte[256];

      new SecureRandom().nextBytes(array);
      digest.update(new Long(timestamp).byteValue());
      digest.update(array);
    }

    // update digest
    digest.update(input);
  }

  /**
   * Initialize the digest data.
   *
   * @param input the digest input data.
   */
  public void initialize(byte[] input)
                         throws NoSuchProviderException, NoSuchAlgorithmException
  {
    initialize(input, false);
  }

  /**
   * Initialize the digest data.
   *
   * @param input the digest input data string array.
   * @param random whether to include a random element.
   */
  public void initialize(String[] input, boolean random)
                         throws NoSuchProviderException, NoSuchAlgorithmException
  {
    initialize(CryptUtil.stringArrayToByteArray(input), random);
  }

  /**
   * Initialize the digest data.
   *
   * @param input the digest input data string array.
   */
  public void initialize(String[] input)
                         throws NoSuchProviderException, NoSuchAlgorithmException
  {
    initialize(input, false);
  }

  /**
   * Update the digest data.
   *
   * @param input the digest input data.
   */
  public void update(byte[] input)
  {
    digest.update(input);
  }

  /**
   * Update the digest data.
   *
   * @param input the digest input data string array.
   */
  public void update(String[] input)
  {
    digest.update(CryptUtil.stringArrayToByteArray(input));
  }

  /**
   * Compare two digest object.
   *
   * @param digest a Cryptix message digest object.
   * @return <code>true</code> if the two digests are equal,<code>false</code> if they are not.
   */
  public boolean compare(MessageDigest digest)
  {
    if (Arrays.equals(this.digest.digest(), digest.digest())) {
      return true;
    }

    return false;
  }

  /**
   * Compare digest with byte array.
   *
   * @param digest a digest byte array.
   * @return <code>true</code> if the digests are equal,<code>false</code> if they are not.
   */
  public boolean compareBytes(byte[] digest)
  {
    if (Arrays.equals(this.digest.digest(), digest)) {
      return true;
    }

    return false;
  }

  /**
   * Compare digest with hexidecimal string.
   *
   * @param hex a digest hexidecimal string.
   * @return <code>true</code> if the digests are equal,<code>false</code> if they are not.
   */
  public boolean compareHexString(String hex)
  {
    return getHexString().equals(hex);
  }

  /**
   * Get the digest algorithm code.
   *
   * @return the digest algorithm.
   */
  public String getAlgorithm()
  {
    return algorithm;
  }

  /**
   * Get the digest object.
   *
   * @return the Cryptix message digest object.
   */
  public MessageDigest getDigest()
  {
    return digest;
  }

  /**
   * Get the digest byte array.
   *
   * @return the digest byte array.
   */
  public byte[] getBytes()
  {
    return digest.digest();
  }

  /**
   * Get the digest hexidecimal string.
   *
   * @return the digest hexidecimal string.
   */
  public String getHexString()
  {
    return CryptUtil.byteArrayToHex(digest.digest());
  }

  /**
   * Get the digest bit length.
   *
   * @return the digest bit length.
   */
  public Integer getBitLength()
  {
    return bitLength;
  }

  /**
   * Get the digest passes.
   *
   * @return the digest passes.
   */
  public Integer getPasses()
  {
    return passes;
  }

  protected void createCryptDigest() throws NoSuchProviderException, NoSuchAlgorithmException
  {
    // try and get Cryptix provider
    CryptUtil.publishCryptix();
    try {
      digest = MessageDigest.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException | NoSuchProviderException e) {
      digest = MessageDigest.getInstance(algorithm);
    }

    try {
      ((Parameterized)digest).setParameter("bitLength", bitLength);
    }
    catch (ClassCastException e) {}
    catch (NoSuchParameterException e) {}
    catch (InvalidParameterTypeException e) {}
    catch (InvalidParameterException e) {
      throw new InvalidParameterException("invalid digest bit length (" + bitLength + ") for the " + algorithm + " algorithm");
    }

    try {
      ((Parameterized)digest).setParameter("passes", passes);
    }
    catch (ClassCastException e) {}
    catch (NoSuchParameterException e) {}
    catch (InvalidParameterTypeException e) {}
    catch (InvalidParameterException e) {
      throw new InvalidParameterException("invalid digest pass length (" + passes + ") for the " + algorithm + " algorithm");
    }
  }

}
