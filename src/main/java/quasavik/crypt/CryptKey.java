package quasavik.crypt;

import cryptix.provider.key.RawKeyGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import xjava.security.KeyGenerator;
import xjava.security.WeakKeyException;

/**
 * The cryptographic class for handling secret keys.
 *
 * <p>In addition to providing access to the key algorithms, it enables the
 * creation of user defined keys through the use of a specified digest algorithm.
 *
 * <p>Both symmetrical and asymmetrical key sets are supported, providing access
 * to a wide variety of message authentication and data encryption algorithms.
 *
 * <p>The Cryptix key package is used by default, but alternative providers
 * can also be used.
 *
 *
 * @see CryptDigest
 *
 */
public class CryptKey
{
  protected String    algorithm = null;

  protected Key       privateKey = null;
  protected Key       publicKey  = null;

  protected int       keySize    = 0;

  protected CryptDigest digest   = null;

  protected Key       encryptKey = null;
  protected Key       decryptKey = null;

  /**
   * Constructs a new <code>CryptKey</code> instance.
   */
  public CryptKey() {}

  /**
   * Constructs a new <code>CryptKey</code> instance.
   *
   * @param algorithm the key algorithm code.
   */
  public CryptKey(String algorithm)
  {
    this.algorithm = algorithm;
  }

  /**
   * Create a key instance.
   *
   * @param algorithm the key algorithm code.
   * @return key a Cryptix key instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @exception WeakKeyException if the key algorithm is deemed weak.
   */
  public static Key createPrivateKey(String algorithm)
                                     throws NoSuchProviderException, NoSuchAlgorithmException, WeakKeyException
  {
    // try and get Cryptix provider
    RawKeyGenerator generator;
    try {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException e) {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm);
    }

    generator.initialize(new SecureRandom());
    generator.setWeakAllowed(false);

    return generator.generateKey();
  }

  /**
   * Create a key instance.
   *
   * @param algorithm the key algorithm code.
   * @param keySize the key size.
   * @return key a Cryptix key instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @exception WeakKeyException if the key algorithm is deemed weak.
   */
  public static Key createPrivateKey(String algorithm, int keySize)
                                     throws NoSuchProviderException, NoSuchAlgorithmException, WeakKeyException
  {
    // try and get Cryptix provider
    RawKeyGenerator generator;
    try {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException e) {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm);
    }

    generator.initialize(new SecureRandom(), keySize);
    generator.setWeakAllowed(false);

    return generator.generateKey();
  }

  /**
   * Create a key instance.
   *
   * @param input byte array. structure specific to the algorithm.
   * @param algorithm the key algorithm code.
   * @return key a Cryptix key instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @exception WeakKeyException if the key algorithm is deemed weak.
   * @exception InvalidKeyException if the key structure is invalid.
   */
  public static Key createPrivateKey(byte[] input, String algorithm)
                                     throws NoSuchProviderException, NoSuchAlgorithmException,
                                            InvalidKeyException, WeakKeyException
  {
    // try and get Cryptix provider
    RawKeyGenerator generator;
    try {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException e) {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm);
    }

    generator.setWeakAllowed(false);

    return generator.generateKey(input);
  }

  /**
   * Create a key instance.
   *
   * @param algorithm the key algorithm code.
   * @param keySize the key size.
   * @return key a Cryptix key pair instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   */
  public static KeyPair createKeyPair(String algorithm, int keySize)
                                      throws NoSuchProviderException, NoSuchAlgorithmException
  {
    // try and get Cryptix provider
    KeyPairGenerator generator;
    CryptUtil.publishCryptix();
    try {
      generator = KeyPairGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException | NoSuchProviderException e) {
      generator = KeyPairGenerator.getInstance(algorithm);
    }

    try {
      generator.initialize(keySize ,new SecureRandom());
    }
    catch (InvalidParameterException e) {
      // the generator keeps its own default key size
    }

    return generator.generateKeyPair();
  }

  /**
   * Write a key to a binary stored file.
   *
   * @param key the Cryptix key instance.
   * @param file the file to store the key in.
   * @exception FileNotFoundException.
   * @exception IOException.
   */
  public static void writeKey(Key key, File file) throws FileNotFoundException, IOException
  {
    try (FileOutputStream stream = new FileOutputStream(file)) {
      ObjectOutputStream out = new ObjectOutputStream(stream);

      out.writeObject(key);
      out.close();
    }
  }

  /**
   * Determines the default key for an algorithm.
   *
   * @param algorithm the key algorithm code.
   * @return keySize default key size.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   */
  public static int getDefaultKeyLength(String algorithm)
                                        throws NoSuchProviderException, NoSuchAlgorithmException
  {
    // try and get Cryptix provider
    RawKeyGenerator generator;
    try {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException e) {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm);
    }

    return generator.getDefaultKeyLength();
  }

  /**
   * Determine the minimum key length for an algorithm.
   *
   * @param algorithm the key algorithm code.
   * @return keySize minimum key size.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   */
  public static int getMinimumKeyLength(String algorithm)
                                        throws NoSuchProviderException, NoSuchAlgorithmException
  {
    // try and get Cryptix provider
    RawKeyGenerator generator;
    try {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException e) {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm);
    }

    return generator.getMinimumKeyLength();
  }

  /**
   * Determine the maximum key length for an algorithm.
   *
   * @param algorithm the key algorithm code.
   * @return keySize maximum key size.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   */
  public static int getMaximumKeyLength(String algorithm)
                                        throws NoSuchProviderException, NoSuchAlgorithmException
  {
    // try and get Cryptix provider
    RawKeyGenerator generator;
    try {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm, "Cryptix");
    }
    // if Cryptix is unavailable, try and get specified algorithm
    catch (NoSuchAlgorithmException e) {
      generator = (RawKeyGenerator)KeyGenerator.getInstance(algorithm);
    }

    return generator.getMaximumKeyLength();
  }

  /**
   * Set the key algorithm.
   *
   * @param algorithm the algorithm code.
   */
  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  /**
   * Set the key digest.
   */
  public void setCryptDigest(CryptDigest digest)
  {
    this.digest = digest;
  }

  /**
   * Set the key size.
   *
   * @param size the key size, must be greater than 0.
   */
  public void setKeySize(int size)
  {
    if (size > 0) {
      keySize = size;
    } else throw new IllegalArgumentException("size must be greater than 0");
  }

  /**
   * Set the key set.
   *
   * @param keys the Cryptix key pair instance.
   */
  public void setKeys(KeyPair keys)
  {
    setPrivateKey(keys.getPrivate());
    setPublicKey(keys.getPublic());
  }

  /**
   * Set the key set.
   *
   * @param privateKey the private key.
   * @param publicKey the public key.
   */
  public void setKeys(Key privateKey, Key publicKey)
  {
    setPrivateKey(privateKey);
    setPublicKey(publicKey);
  }

  /**
   * Set the key set.
   *
   * @param privateKey file file storing the private key.
   * @param publicKey file file storing the public key.
   * @exception FileNotFoundException.
   * @exception IOException.
   * @exception ClassNotFoundException.
   */
  public void setKeys(File privateKey, File publicKey) throws FileNotFoundException, IOException, ClassNotFoundException
  {
    setPrivateKey(privateKey);
    setPublicKey(publicKey);
  }

  /**
   * Set the key.
   *
   * @param key the private key.
   */
  public void setPrivateKey(Key key)
  {
    privateKey = key;
    encryptKey = privateKey;
    decryptKey = privateKey;
  }

  /**
   * Set the key.
   *
   * @param file file storing the private key.
   * @exception FileNotFoundException.
   * @exception IOException.
   * @exception ClassNotFoundException.
   */
  public void setPrivateKey(File file) throws FileNotFoundException, IOException, ClassNotFoundException
  {
    try (FileInputStream stream = new FileInputStream(file)) {
      ObjectInputStream in = new ObjectInputStream(stream);

      setPrivateKey((Key)in.readObject());
      in.close();
    }
  }

  /**
   * Set the key from binary data extracted from the passphrase string.
   *
   * The key algorithm selected must have a default key size equal to or less
   * than the binary data extracted.
   *
   * @param phrase source for the binary key data.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code>
   *            could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @exception InvalidKeyException if the key size is larger than the binary data produced by the digest algorithm.
   * @exception WeakKeyException if the key algorithm is deemed weak.
   */
  public void setPrivateKey(String phrase)
                            throws NoSuchAlgorithmException, NoSuchProviderException,
                                   InvalidKeyException, WeakKeyException
  {
    int keyLength = getDefaultKeyLength();

    digest.initialize(phrase.getBytes());

    byte[] hash = digest.getBytes();

    if (hash.length < keyLength) throw new InvalidKeyException(algorithm + " requires a " + keyLength + " byte key, " +
                                                               digest.getAlgorithm() + " only produces a " +
                                                               hash.length + " byte digest");

    byte[] key = new byte[keyLength];

    System.arraycopy(hash, 0, key, 0, keyLength);

    setPrivateKey(createPrivateKey(key));
  }

   /**
   * Set the key.
   *
   * @param key the public key.
   */
  public void setPublicKey(Key key)
  {
    publicKey  = key;
    encryptKey = publicKey;
    decryptKey = privateKey;
  }

  /**
   * Set the key.
   *
   * @param file file storing the public key.
   * @exception FileNotFoundException.
   * @exception IOException.
   * @exception ClassNotFoundException.
   */
  public void setPublicKey(File file) throws FileNotFoundException, IOException, ClassNotFoundException
  {
    try (FileInputStream stream = new FileInputStream(file)) {
      ObjectInputStream in = new ObjectInputStream(stream);

      setPublicKey((Key)in.readObject());
      in.close();
    }
  }

  /**
   * Create a private key instance.
   *
   * @return key a Cryptix key instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code> could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @exception WeakKeyException if the key algorithm is deemed weak.
   */
  public Key createPrivateKey() throws NoSuchProviderException, NoSuchAlgorithmException, WeakKeyException
  {
    if (keySize > 0) {
      return createPrivateKey(algorithm, keySize);
    }

    return createPrivateKey(algorithm);
  }

  /**
   * Create a key instance.
   *
   * @param input byte array. structure specific to the algorithm.
   * @return key a Cryptix key instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code> could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @exception WeakKeyException if the key algorithm is deemed weak.
   * @exception InvalidKeyException if the key structure is invalid.
   */
  public Key createPrivateKey(byte[] input)
                              throws NoSuchProviderException, NoSuchAlgorithmException,
                                     InvalidKeyException, WeakKeyException
  {
    return createPrivateKey(input, algorithm);
  }

  /**
   * Create a key instance.
   *
   * @return key a Cryptix key pair instance.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code> could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   */
  public KeyPair createKeyPair() throws NoSuchProviderException, NoSuchAlgorithmException
  {
    return createKeyPair(algorithm, keySize);
  }

  /**
   * Write the private key to a binary stored file.
   *
   * @param privateKey the file to store the private key in.
   * @exception FileNotFoundException.
   * @exception IOException.
   */
  public void writeKey(File privateKey) throws FileNotFoundException, IOException
  {
    writeKey(this.privateKey, privateKey);
  }

  /**
   * Write the key pair to a binary stored file.
   *
   * @param privateKey the file to store the private key in.
   * @param publicKey the file to store the public key in.
   * @exception FileNotFoundException.
   * @exception IOException.
   */
  public void writeKeys(File privateKey, File publicKey) throws FileNotFoundException, IOException
  {
    writeKey(this.privateKey, privateKey);
    writeKey(this.publicKey, publicKey);
  }

  /**
   * Gets the key algorithm code.
   *
   * @return the key algorithm code.
   */
  public String getAlgorithm()
  {
    return algorithm;
  }

  /**
   * Gets the key digest.
   *
   * @return the key digest.
   */
  public CryptDigest getCryptDigest()
  {
    return digest;
  }

  /**
   * Get the private key.
   *
   * @return key the private key.
   */
  public Key getPrivateKey()
  {
    return privateKey;
  }

  /**
   * Get the public key.
   *
   * @return key the public key.
   */
  public Key getPublicKey()
  {
    return publicKey;
  }

  /**
   * Gets the key size.
   *
   * @return size the key size.
   */

  public int getKeySize()
  {
    return keySize;
  }

  /**
   * Get the key used for encryption.
   * This may be a public or private key.
   *
   * @return key the encryption key.
   */
  public Key getEncryptKey()
  {
    return encryptKey;
  }

  /**
   * Get the key used for decryption.
   * This may be a public or private key.
   *
   * @return key the decryption key.
   */
  public Key getDecryptKey()
  {
    return decryptKey;
  }

  /**
   * Get the default key size.
   *
   * @return size the key size.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code> could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @see CryptKey#getDefaultKeyLength(String)
   */
  public int getDefaultKeyLength() throws NoSuchProviderException, NoSuchAlgorithmException
  {
    return getDefaultKeyLength(algorithm);
  }

  /**
   * Get the minimum key size.
   *
   * @return size the minimum key size.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code> could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @see CryptKey#getMinimumKeyLength(String)
   */
  public int getMinimumKeyLength() throws NoSuchProviderException, NoSuchAlgorithmException
  {
    return getMinimumKeyLength(algorithm);
  }

  /**
   * Get the maximum key size.
   *
   * @return size the maximum key size.
   * @exception NoSuchAlgorithmException if a key correspondingto <code>algorithm</code> could not be found.
   * @exception NoSuchProviderException if the Cryptix security provider is not available.
   * @see CryptKey#getMaximumKeyLength(String)
   */
  public int getMaximumKeyLength() throws NoSuchProviderException, NoSuchAlgorithmException
  {
    return getMaximumKeyLength(algorithm);
  }

}
