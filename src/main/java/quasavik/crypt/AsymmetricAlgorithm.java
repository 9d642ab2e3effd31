/*
 * Wraps a cipher helper (Crypt), a key holder (CryptKey) and a signature helper (CryptSignature)
 * behind one object for public/private key work. Algorithm names go to all three, while mode,
 * padding and IV go only to the cipher. Key loading and creation are handed to the key holder.
 * Each encrypt, decrypt, sign or verify call first attaches the current key to the helper it uses
 * and re-initializes that helper, then processes files, streams, byte arrays or strings. String,
 * hex and Base64 forms are converted through CryptUtil on top of the byte-array methods.
 */
package quasavik.crypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

public class AsymmetricAlgorithm {

    /**
     * The three helpers are created together by each constructor, so none is null afterwards. The
     * key object is shared: it is handed to crypt or signature at the start of every operation.
     */
    protected Crypt crypt = null;
    protected CryptKey key = null;
    protected CryptSignature signature = null;

    public AsymmetricAlgorithm () {
        crypt = new Crypt ();
        key = new CryptKey ();
        signature = new CryptSignature ();
    }

    /**
     * One algorithm name goes to all three helpers, so cipher, key and signature start out
     * agreeing.
     */
    public AsymmetricAlgorithm (String algorithm) {
        crypt = new Crypt (algorithm);
        key = new CryptKey (algorithm);
        signature = new CryptSignature (algorithm);
    }

    /**
     * Updates the three helpers currently held, including any key or signature object installed
     * through setCryptKey or setSignature.
     */
    public void setAlgorithm (String algorithm) {
        crypt.setAlgorithm (algorithm);
        key.setAlgorithm (algorithm);
        signature.setAlgorithm (algorithm);
    }

    /**
     * Mode, padding and IV reach only the cipher helper; the signature helper has its own padding
     * and digest setters.
     */
    public void setMode (String mode) {

        crypt.setMode (mode);
    }

    public void setPadding (String padding) {

        crypt.setPadding (padding);
    }

    public void setIV (byte[] iv) {

        crypt.setIV (iv);
    }

    /**
     * Replaces the key object outright. Every later operation passes this.key to its helper again,
     * so the new one is used from the next call on, and later setKeys, setKeySize or createKeyPair
     * calls go to it.
     */
    public void setCryptKey (CryptKey key) {

        this.key = key;
    }

    /**
     * The replacement keeps whatever algorithm it was built with until setAlgorithm is called
     * again.
     */
    public void setSignature (CryptSignature signature) {

        this.signature = signature;
    }

    public void setSignaturePadding (String padding) {

        signature.setPadding (padding);
    }

    public void setSignatureDigest (String algorithm) {

        signature.setDigestAlgorithm (algorithm);
    }

    /**
     * The key setters act on whichever CryptKey is current, so call setCryptKey first if a
     * different key object is wanted.
     */
    public void setKeys (KeyPair keys) {

        key.setKeys (keys);
    }

    public void setKeys (Key privateKey, Key publicKey) {

        key.setKeys (privateKey, publicKey);
    }

    /**
     * Sets the private and public keys from the given files.
     */
    public void setKeys (File privateKey, File publicKey)
            throws FileNotFoundException, IOException, ClassNotFoundException {

        key.setKeys (privateKey, publicKey);
    }

    public void setPrivateKey (Key key) {

        this.key.setPrivateKey (key);
    }

    public void setPrivateKey (File file)
            throws IOException, FileNotFoundException, ClassNotFoundException {

        key.setPrivateKey (file);
    }

    public void setPublicKey (Key key) {

        this.key.setPublicKey (key);
    }

    public void setPublicKey (File file)
    throws FileNotFoundException, IOException, ClassNotFoundException {

        key.setPublicKey (file);
    }

    public void setKeySize (int size) {

        key.setKeySize (size);
    }

    /**
     * Creates a new public/private key pair.
     */
    public KeyPair createKeyPair ()
    throws NoSuchProviderException, NoSuchAlgorithmException {

        // Delegated to the current CryptKey; writeKeys below writes from that same object.
        return key.createKeyPair ();
    }

    public void writeKeys (File privateKey, File publicKey)
    throws FileNotFoundException, IOException {

        key.writeKeys (privateKey, publicKey);
    }

    //------------------------------------------------------
    // encrypt
    //------------------------------------------------------

    public void encrypt (File plain, File cipher)
    throws IOException, NoSuchProviderException, NoSuchAlgorithmException,
           KeyException {

        // Every encrypt variant repeats initCipher, setCryptKey and initEncrypt in this order
        // before touching data. Settings or keys changed between calls therefore take effect on
        // the next call.
        crypt.initCipher ();
        crypt.setCryptKey (key);
        crypt.initEncrypt ();
        crypt.writeCipher (plain, cipher);
    }

    public byte[] encrypt (File plain)
    throws IOException, NoSuchProviderException, NoSuchAlgorithmException,
           KeyException {

        crypt.initCipher ();
        crypt.setCryptKey (key);
        crypt.initEncrypt ();
        // The whole ciphertext is collected in memory and returned as one array.
        ByteArrayOutputStream cipher = new ByteArrayOutputStream ();
        crypt.writeCipher (plain, cipher);
        return cipher.toByteArray ();
    }

    public byte[] encrypt (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException {

        crypt.initCipher ();
        crypt.setCryptKey (key);
        crypt.initEncrypt ();
        return crypt.crypt (data);
    }

    public byte[] encrypt (String data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        // The text is turned into bytes by CryptUtil and then follows the byte-array path.
        return encrypt (CryptUtil.stringToByteArray (data));
    }

    public String encryptToString (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        return CryptUtil.byteArrayToString (encrypt (data));
    }

    public String encryptToHex (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException {

        // Hex output; decryptFromHex takes it back to text.
        return CryptUtil.byteArrayToHex (encrypt (data));
    }

    public String encryptToHex (String data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        return encryptToHex (CryptUtil.stringToByteArray (data));
    }

    public String encryptToBase64 (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        // Base64 output; decryptFromBase64 takes it back to text.
        return CryptUtil.byteArrayToBase64 (encrypt (data));
    }

    public String encryptToBase64 (String data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        return encryptToBase64 (CryptUtil.stringToByteArray (data));
    }

    //------------------------------------------------------
    // decrypt
    //------------------------------------------------------

    public void decrypt (File plain, File cipher)
    throws IOException, KeyException, NoSuchProviderException,
           NoSuchAlgorithmException {

        // Same sequence as encrypt except for initDecrypt. writeCipher reads the cipher file and
        // writes the plain one.
        crypt.initCipher ();
        crypt.setCryptKey (key);
        crypt.initDecrypt ();
        crypt.writeCipher (cipher, plain);
    }

    public byte[] decrypt (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException {

        // Mirrors encrypt(byte[]) with initDecrypt in place of initEncrypt.
        crypt.initCipher ();
        crypt.setCryptKey (key);
        crypt.initDecrypt ();
        return crypt.crypt (data);
    }

    public String decryptToString (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        return CryptUtil.byteArrayToString (decrypt (data));
    }

    public String decryptFromHex (String hex)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyException,
    UnsupportedEncodingException {

        // The hex is decoded to bytes and decrypted, and decryptToString converts the plain bytes
        // to a String. The result is therefore text, pairing with encryptToHex(String).
        return decryptToString (CryptUtil.hexToByteArray (hex));
    }

    public String decryptFromBase64 (String base64)
    throws IOException, NoSuchProviderException, NoSuchAlgorithmException,
    KeyException, UnsupportedEncodingException {

        // Same chain as decryptFromHex, with Base64 decoding in front.
        return decryptToString (CryptUtil.base64ToByteArray (base64));
    }

    //------------------------------------------------------
    // digital signature
    //------------------------------------------------------

    /**
     * Creates a digital signature for the given data.
     */
    public byte[] sign (byte[] data)
    throws NoSuchProviderException, NoSuchAlgorithmException,
           InvalidKeyException, SignatureException {

        // The key is attached before initSignature and initSign, so a key changed since the last
        // call is used here.
        signature.setCryptKey (key);
        signature.initSignature ();
        signature.initSign ();
        signature.update (data);
        return signature.sign ();
    }

    /**
     * Verifies that the given signature was created for the given data.
     */
    public boolean verify (byte[] data, byte[] signature)
    throws NoSuchProviderException, NoSuchAlgorithmException,
           InvalidKeyException, SignatureException {

        // The parameter named signature hides the field, so the helper is reached as
        // this.signature. The setup is the same as in sign, but it calls initVerify.
        this.signature.setCryptKey (key);
        this.signature.initSignature ();
        this.signature.initVerify ();
        this.signature.update (data);
        // Returns the helper's verdict for the bytes passed in, not an exception, when they do not
        // match.
        return this.signature.verify (signature);
    }

    //------------------------------------------------------
    // accessor methods
    //------------------------------------------------------

    public Crypt getCrypt () {

        // Returns the live helper rather than a copy; changes made through it affect later
        // operations on this object.
        return crypt;
    }

    public CryptKey getCryptKey () {

        return key;
    }

    public CryptSignature getCryptSignature () {

        return signature;
    }
}
