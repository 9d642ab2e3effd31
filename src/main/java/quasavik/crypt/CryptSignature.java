/*
 * Signs data with a private key and checks signatures with a public key through
 * java.security.Signature, usable as an object or from the command line. The signature name is
 * built as digest/algorithm/padding from three setters. Callers must go setCryptKey,
 * initSignature, then initSign or initVerify, then one or more update calls, then sign or verify.
 * main follows that order, reading the whole input into memory and writing the result as
 * ISO-8859-1 text.
 */
package quasavik.crypt;

import cryptix.provider.Cryptix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Public key signature
 * and verification.
 * 
 */
public class CryptSignature {

    /**
     * Together with padding and digestAlgorithm this forms the name passed to
     * Signature.getInstance; main refuses to run while any of the three is null.
     */
    protected String algorithm = null;
    protected String padding = null;
    protected String digestAlgorithm = null;
    /**
     * Holds the private key for signing or the public key for verifying; the casts in initSign and
     * initVerify require the stored objects to be PrivateKey and PublicKey.
     */
    protected CryptKey key = null;
    /**
     * Null until initSignature runs; every sign, verify and update call dereferences it, so
     * initSignature must come first.
     */
    protected Signature signature = null;

    /**
     * Constructor.
     */
    public CryptSignature() {
        super();
    }

    /**
     * Constructor.
     */
    public CryptSignature(String algorithm) {
        super();
        setAlgorithm(algorithm);
    }


    //
    // Command line interface
    //


    /**
     * Main.
     */
    public static void main(String[] argv) throws IOException {

        // Registers the provider before anything else so that initSignature can find it by the
        // name Cryptix.
        Security.addProvider(new Cryptix());

        CryptSignature cryptSignature = new CryptSignature();
        CryptKey key = new CryptKey();
        
    	File keyFile = null;
    	File verifyFile = null;
    	boolean sign = false;
    	boolean verify = false;
    	boolean hex = false;
    	boolean base64 = false;
    	InputStream  in = null;
    	PrintStream out = null;
    	String result = null;
	
	try {

	    // check argv
	    if (argv == null || argv.length == 0) {
		// This exception type is the usage signal: with a null message the handler below prints
		// only the usage text, with no Error line, and exits 1.
		throw new ArrayIndexOutOfBoundsException();
	    }
	
	    // parse command line arguments
	    for (int i=0; i<argv.length; i++) {
		if (argv[i].equals("-algorithm")) {
		    // Options that take a value consume the next argument with ++i; if that value is
		    // missing, the array access itself throws ArrayIndexOutOfBoundsException and the usage
		    // text is printed.
		    cryptSignature.setAlgorithm(argv[++i]);
		} else if (argv[i].equals("-digest")) {
		    cryptSignature.setDigestAlgorithm(argv[++i]);
		} else if (argv[i].equals("-padding")) {
		    cryptSignature.setPadding(argv[++i]);
		} else if (argv[i].equals("-sign")) {
		    sign = true;
		} else if (argv[i].equals("-hex")) {
		    hex = true;
		} else if (argv[i].equals("-base64")) {
		    base64 = true;
		} else if (argv[i].equals("-verify")) {
		    verify   = true;
		    verifyFile = new File(argv[++i]);
		} else if (argv[i].equals("-read")) {
		    in = new FileInputStream(argv[++i]);
		} else if (argv[i].equals("-key")) {
		    keyFile = new File(argv[++i]);
		} else if (argv[i].equals("-write")) {
		    // ISO8859_1 maps each char from 0 to 255 to one byte, so signature bytes that
		    // byteArrayToString turned into chars are written back unchanged.
		    out = new PrintStream(new FileOutputStream(argv[++i]), true, "ISO8859_1");
		} else {
		    throw new ArrayIndexOutOfBoundsException("invalid argument " + argv[i]);
		}
	    }
	
	    // check arguments
	    if (cryptSignature.getAlgorithm() == null) {
		// These checks run after parsing, so option order does not matter; the key file is only
		// checked for presence here and is read later.
		throw new ArrayIndexOutOfBoundsException("no algorithm argument found");
	    }
	    if (cryptSignature.getDigestAlgorithm() == null) {
		throw new ArrayIndexOutOfBoundsException("no digest argument found");
	    }
	    if (cryptSignature.getPadding() == null) {
		throw new ArrayIndexOutOfBoundsException("no padding argument found");
	    }
	    if (keyFile == null) {
		throw new ArrayIndexOutOfBoundsException("no key argument found");
	    }
	    if (in == null) {
		in = System.in;
	    }
	    
	    // The catches after this block turn provider, algorithm, key and ClassNotFoundException
	    // failures into ArrayIndexOutOfBoundsException with their message, so they print an Error
	    // line plus usage; if both -sign and -verify are given, sign wins because it is tested
	    // first.
	    try {
	    
		// sign
		if (sign) {
	
		    // load private key
		    key.setPrivateKey(keyFile);
		
		    // init signature
		    cryptSignature.setCryptKey(key);
		    cryptSignature.initSignature();
		    cryptSignature.initSign();
		
		    // update signature
		    cryptSignature.update(CryptUtil.inputStreamToByteArray(in));
		
		    // sign
		    if (hex) {
			result = cryptSignature.getHexSign();
		    } else if (base64) {
			result = cryptSignature.getBase64Sign();
		    } else {
			// Without -hex or -base64 each raw signature byte becomes one ISO-8859-1 char, e.g.
			// byte 0xFF becomes char U+00FF, and the output stream writes it back as 0xFF.
			result = CryptUtil.byteArrayToString(cryptSignature.sign());
		    }
	    
		// verify
		} else if (verify) {
		
		    // load public key
		    key.setPublicKey(keyFile);
		    
		    // init signature 
		    cryptSignature.setCryptKey(key);
		    cryptSignature.initSignature();
		    cryptSignature.initVerify();
		    
		    // update signature
		    cryptSignature.update(CryptUtil.inputStreamToByteArray(in));
		
		    // read signature from file
		    byte[] verified = null;
		    // The signature file is read as ISO-8859-1 text so the same content can then be parsed
		    // as hex, Base64 or raw bytes.
		    String verifyString = CryptUtil.fileToString(verifyFile);
		    
		    // try hex
		    if (hex) {
			verified = CryptUtil.hexToByteArray(verifyString);
		    
		    // try base64
		    } else if (base64) {
			// The MIME decoder skips the line breaks that getBase64Sign inserts every 76 chars.
			verified = CryptUtil.base64ToByteArray(verifyString);

		    // try raw data
		    } else {
			// Raw mode round-trips exactly: fileToString and stringToByteArray both use
			// ISO-8859-1, so each byte of the file comes back as itself.
			verified = CryptUtil.stringToByteArray(verifyString);
		    }
		    
		    // verify signature
		    if (!cryptSignature.verify(verified)) {
			// This is caught by the outer SignatureException handler. That handler prints only the
			// message, with no usage text, and exits with status 1.
			throw new SignatureException("Invalid Signature");
		    }
		    result = "Valid Signature";
		
		// error
		} else {
		    throw new ArrayIndexOutOfBoundsException("no sign/verify argument found");
		}
	    }
	    
	    catch (NoSuchProviderException e)
	    { throw new ArrayIndexOutOfBoundsException(e.getMessage()); }
	    catch (NoSuchAlgorithmException e)
	    { throw new ArrayIndexOutOfBoundsException(e.getMessage()); }
	    catch (InvalidKeyException e)
	    { throw new ArrayIndexOutOfBoundsException(e.getMessage()); }
	    catch (ClassNotFoundException e)
	    { throw new ArrayIndexOutOfBoundsException(e.getMessage()); }

	    // write to
	    if (out == null) {
		// The result goes to stdout through an ISO8859_1 PrintStream, for the same byte-for-byte
		// reason as -write.
		new PrintStream(System.out, true, "ISO8859_1").print(result);
	    } else {
		out.print(result);
		out.close();
		// PrintStream swallows IOExceptions, so checkError after close is the only way a failed
		// file write shows; the IOException then escapes main.
		if (out.checkError()) throw new IOException("error writing to stream");
	    }
	}
		
	catch (ArrayIndexOutOfBoundsException e) {
	    // A null message comes from the empty-argument case, which gets usage without an Error
	    // line.
	    if (e.getMessage() != null) {
		System.out.println("Error: " + e.getMessage());
	    }
	    System.out.println("Usage: java " + cryptSignature.getClass().getName() + " -algorithm <name> -digest <name> -padding <name> <options> <i/o>");
	    System.out.println("");
	    System.out.println("where <options> include:");
	    System.out.println("  -sign          Sign data");
	    System.out.println("  -verify < file> Verify data");
	    System.out.println("  -hex           Signature in hex format");
	    System.out.println("  -base64        Signature in Base64 format");
	    System.out.println("");
	    System.out.println("where <i/o> includes:");
	    System.out.println("  -read < file>   File to read from");
	    System.out.println("                 (default is STDIN)");
	    System.out.println("  -write < file>  File to write to");
	    System.out.println("                 (default is STDOUT)");
	    System.out.println("  -key < file>    File which contains a key");

	    System.exit(1);
	}

	// signature errors
	catch (SignatureException e) {
	    // Signature errors, an invalid signature among them, end with exit status 1.
	    if (e.getMessage() != null) {
		System.out.println("Error: " + e.getMessage());
	    }
	    System.exit(1);
	}
    }
    
    
    //
    // Setters
    //

    /**
     * Set algorithm.
     */
    public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
     * Set key.
     */
    public void setCryptKey(CryptKey key) {
		this.key = key;
	}

    /**
     * Set padding.
     */
    public void setPadding(String padding) {
		this.padding = padding;
	}

    /**
     * Set digest algorithm.
     */
    public void setDigestAlgorithm(String algorithm) {
		this.digestAlgorithm = algorithm;
	}

    /**
     * Init signature.
     */
    public void initSignature()
	throws NoSuchProviderException, NoSuchAlgorithmException {

		// use Cryptix if available
		CryptUtil.publishCryptix();
		try {
		
	    	// Asks the Cryptix provider first, after publishCryptix has copied its names into
	    	// lookup entries; if no provider named Cryptix is registered, getInstance throws
	    	// NoSuchProviderException, which is not caught here.
	    	signature = Signature.getInstance(
	        	digestAlgorithm + "/" + algorithm + "/" + padding,
	        	"Cryptix"
	    	);
		}
		
		// use default provider
		catch (NoSuchAlgorithmException e) {
	    	// Only NoSuchAlgorithmException falls back: any installed provider offering the same
	    	// digest/algorithm/padding name is then used.
	    	signature = Signature.getInstance(
	        	digestAlgorithm + "/" + algorithm + "/" + padding
	    	);
		}
	}

    /**
     * Init signing.
     */
    public void initSign()
	throws InvalidKeyException {

		// Needs setCryptKey and initSignature first; the stored private key must be a PrivateKey
		// or the cast throws ClassCastException.
		signature.initSign((PrivateKey)key.getPrivateKey());
	}

	/**
     * Init signing.
     */
	public void initSign(SecureRandom random)
		throws InvalidKeyException {
	
		// Same as initSign, except that the caller's random source is handed to the provider.
		signature.initSign((PrivateKey)key.getPrivateKey(), random);
	}	

    /**
     * Init verification.
     */
    public void initVerify()
	throws InvalidKeyException {

		// Needs a key holding a PublicKey; initialising resets the Signature object, so data from
		// earlier updates is discarded.
		signature.initVerify((PublicKey)key.getPublicKey());
	}

    /**
     * Sign.
     */
    public byte[] sign()
	throws SignatureException {

		// Under the Signature contract the object resets after signing, so a second sign without
		// new updates signs empty data; getHexSign and getBase64Sign behave the same way.
		return signature.sign();
	}

    /**
     * Verify.
     */
    public boolean verify(byte[] signature)
	throws SignatureException {

		// The parameter shadows the field, hence this.signature; false means the bytes do not
		// match the data fed in through update.
		return this.signature.verify(signature);
	}

    /**
     * Update.
     */
    public void update(byte[] input)
	throws SignatureException {

		signature.update(input);
	}

    /**
     * Update.
     */
    public void update(String[] input)
	throws SignatureException {

		// Strings are encoded with the platform default charset and joined without separators, so
		// {"ab","c"} and {"abc"} give the same signature.
		signature.update(CryptUtil.stringArrayToByteArray(input));
	}

    /**
     * Update.
     */
    public void update(File file)
	throws IOException, SignatureException {

		// Reads the whole file into memory and closes it before updating.
		signature.update(CryptUtil.fileToByteArray(file));
	}


    //
    // Getters
    //

    /**
     * Get algorithm.
     */
    public String getAlgorithm() {
		return algorithm;
	}

    /**
     * Get padding.
     */
    public String getPadding() { 
		return padding;
	}

    /**
     * Get digest algorithm.
     */
    public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

    /**
     * Sign, return hex string.
     */
    public String getHexSign()
	throws SignatureException {

		// Consumes the signature just as sign() does; call only one of sign, getHexSign or
		// getBase64Sign per series of updates.
		return CryptUtil.byteArrayToHex(signature.sign());
	}

    /**
     * Sign, return Base64 string.
     */
    public String getBase64Sign()
	throws SignatureException {

		// Output is MIME Base64, with a line separator after every 76 chars.
		return CryptUtil.byteArrayToBase64(signature.sign());
	}

    /**
     * Get key.
     */
    public CryptKey getCryptKey() {
		return key;
	}

    /**
     * Get signature.
     */
    public Signature getSignature() {
		return signature;
	}

}
