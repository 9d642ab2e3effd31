package quasavik.crypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import xjava.security.WeakKeyException;

/**
 * Symmetric algorithm class.
 * 
 */
public class SymmetricAlgorithm {

	/**
	 * The digest stays null until setCryptDigest is called. The digest length and passes setters
	 * throw NullPointerException before then.
	 */
	protected Crypt crypt = null;
	protected CryptKey key = null;
	protected CryptDigest digest = null;

	/**
	 * Constructor.
	 */
	public SymmetricAlgorithm() {

		// No algorithm is set here, so setAlgorithm must be called before any key or cipher work.
		crypt = new Crypt();
		key = new CryptKey();
	}

	/**
	 * Constructor.
	 */
	public SymmetricAlgorithm(String algorithm) {

		crypt = new Crypt(algorithm);
		key = new CryptKey(algorithm);
	}


	//
	// Setters
	//

    /**
     * Set algorithm.
     */
	public void setAlgorithm(String algorithm) {

		// Keeps cipher and key on the same algorithm. Setting only one of them would mismatch the
		// pair.
		crypt.setAlgorithm(algorithm);
		key.setAlgorithm(algorithm);
	}

    /**
     * Set mode.
     */
    public void setMode(String mode) {
		crypt.setMode(mode);
	}

	/**
     * Set padding.
     */
    public void setPadding(String padding) {

		crypt.setPadding(padding);
	}

	/**
     * Set initialization vector.
     */
    public void setIV(byte[] iv) {

		crypt.setIV(iv);
	}

	/**
     * Set digest.
     */
    public void setCryptDigest(String algorithm) {

		// Each call creates a new digest. The same instance goes to the key, so later length or
		// pass changes are the ones the key sees.
		digest = new CryptDigest(algorithm);
		key.setCryptDigest(digest);
	}

	/**
     * Set digest bit length.
     */
    public void setBitLength(int length) {

		// Needs setCryptDigest first, or this throws NullPointerException.
		digest.setBitLength(length);
	}

	/**
     * Set digest byte length.
     */
    public void setByteLength(int length) {

		digest.setByteLength(length);
	}

    /**
     * Set number of digest passes.
     */
    public void setPasses(int passes) {

		digest.setPasses(passes);
	}

    /**
     * Set a private key.
     */
    public void setPrivateKey(Key key) {

		this.key.setPrivateKey(key);
	}

    /**
     * Set a private key.
     */
    public void setPrivateKey(File file)
    	throws IOException, FileNotFoundException, ClassNotFoundException {
	
		key.setPrivateKey(file);
	}


    /**
     * Set a private key.
     */
    public void setPrivateKey(String phrase)
		throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeyException, WeakKeyException {
	
		key.setPrivateKey(phrase);
	}
	

	/**
     * Set key size.
     */
    public void setKeySize(int size) {

		key.setKeySize(size);
	}

    /**
     * Create private key.
     */
    public Key createPrivateKey()
	throws NoSuchProviderException, NoSuchAlgorithmException,
		WeakKeyException {

		return key.createPrivateKey();
	}

    /**
     * Create private key.
     */
    public Key createPrivateKey(byte[] bytes)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		InvalidKeyException, WeakKeyException {

		return key.createPrivateKey(bytes);
	}

    /**
     * Write key to file.
     */
    public void writeKey(File file)
	throws IOException, FileNotFoundException {

		key.writeKey(file);
	}


	//
	// Encryption API
	//

	/**
     * Encrypt a file.
     */
	public void encrypt(File plain, File cipher)
		throws IOException, NoSuchProviderException,
			NoSuchAlgorithmException, KeyException {

		// init encrypt
		crypt.initCipher();
		// Every entry point repeats the sequence initCipher, setCryptKey, then initEncrypt or
		// initDecrypt before any data is processed.
		crypt.setCryptKey(key);
	    crypt.initEncrypt();
	    
	    // encrypt
	    crypt.writeCipher(plain, cipher);
	}

	/**
     * Encrypt a file.
     */
	public byte[] encrypt(File plain)
		throws IOException, NoSuchProviderException,
			NoSuchAlgorithmException, KeyException {

		// init encrypt
		crypt.initCipher();
		crypt.setCryptKey(key);
	    crypt.initEncrypt();
	    
	    // encrypt
		ByteArrayOutputStream cipher = new ByteArrayOutputStream();
	    // The ciphertext is collected in memory instead of a file.
	    crypt.writeCipher(plain, cipher);
	    
	    return cipher.toByteArray();
	}

    /**
     * Encrypt data.
     */
    public byte[] encrypt(byte[] data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException {

		// init encrypt
		crypt.initCipher();
		crypt.setCryptKey(key);
	    crypt.initEncrypt();
	    
	    // encrypt
	    return crypt.crypt(data);
	}

    /**
     * Encrypt data.
     */
    public byte[] encrypt(String data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		// Text is encoded as ISO-8859-1, so chars above 255 become '?' before encryption.
		return encrypt(CryptUtil.stringToByteArray(data));
	}

    /**
     * Encrypt data and return encrypted data as a String.
     */
    public String encryptToString(byte[] data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		// This is a byte-per-char ISO-8859-1 string. Converting it back with stringToByteArray
		// restores the exact ciphertext.
		return CryptUtil.byteArrayToString(encrypt(data));
	}

    /**
     * Encrypt data and return encrypted data as a Hex String.
     */
    public String encryptToHex(byte[] data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException {

		return CryptUtil.byteArrayToHex(encrypt(data));
	}

	/**
     * Encrypt data and return encrypted data as a Hex String.
     */
    public String encryptToHex(String data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		return encryptToHex(CryptUtil.stringToByteArray(data));
	}

    /**
     * Encrypt data and return encrypted data as a Base64 String.
     */
    public String encryptToBase64(byte[] data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		return CryptUtil.byteArrayToBase64(encrypt(data));
	}

	/**
     * Encrypt data and return encrypted data as a Base64 String.
     */
    public String encryptToBase64(String data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		return encryptToBase64(CryptUtil.stringToByteArray(data));
	}
	
		
	//
	// Decryption API
	//
	
    /**
     * Decrypt a file.
     */
	public void decrypt(File plain, File cipher)
		throws IOException, KeyException, NoSuchProviderException,
			NoSuchAlgorithmException {
	
		// init decrypt
		crypt.initCipher();
	    crypt.setCryptKey(key);
	    // writeCipher reads the encrypted file and writes the plain one.
	    crypt.initDecrypt();

		// read/write
	    crypt.writeCipher(cipher, plain);
	}

    /**
     * Decrypt data.
     */
    public byte[] decrypt(byte[] data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException {

		// init decrypt
		crypt.initCipher();
	    crypt.setCryptKey(key);
	    crypt.initDecrypt();

	    // decrypt
	    return crypt.crypt(data);
	}

    /**
     * Decrypt data and return decrypted data as a String.
     */
    public String decryptToString(byte[] data)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		return CryptUtil.byteArrayToString(decrypt(data));
	}

    /**
     * Decrypt data from a Hex string.
     */
    public String decryptFromHex(String hex)
	throws NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		// The decrypted bytes are returned as an ISO-8859-1 string, one char per byte.
		return decryptToString(CryptUtil.hexToByteArray(hex));
	}

    /**
     * Decrypt data from a Base64 string.
     */
    public String decryptFromBase64(String base64)
	throws IOException, NoSuchProviderException, NoSuchAlgorithmException,
		KeyException, UnsupportedEncodingException {

		return decryptToString(CryptUtil.base64ToByteArray(base64));
	}

	
	//
	// Getters
	//
	

	/**
     * Get Crypt.
     */
	public Crypt getCrypt() {

		return crypt;
	}

	/**
     * Get CryptKey.
     */
	public CryptKey getCryptKey() {

		return key;
	}

	/**
     * Get CryptDigest.
     */
	public CryptDigest getCryptDigest() {

		return digest;
	}

}
