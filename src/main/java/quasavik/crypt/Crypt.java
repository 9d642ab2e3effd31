package quasavik.crypt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import xjava.security.Cipher;
import xjava.security.CipherInputStream;
import xjava.security.CipherOutputStream;
import xjava.security.FeedbackCipher;
import xjava.security.InvalidParameterTypeException;
import xjava.security.NoSuchParameterException;

/**
 * <b>class Crypt</b>
 * <p>
 * Encrypt or decrypt data using a cipher.
 */
public class Crypt {

    protected String algorithm = null;
    protected String mode = null;
    protected String padding = null;
    protected byte [] iv;
    protected CryptKey key = null;
    protected Cipher cipher = null;

    public Crypt() {
    }

    public Crypt(String algorithm) {
        setAlgorithm(algorithm);
    }

    /**
     * Method setAlgorithm
     *
     * @param algorithm name of the cipher algorithm to use
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Method setCryptKey
     *
     * @param key CryptKey object to use
     */
    public void setCryptKey(CryptKey key) {
        this.key = key;
    }

    /**
     * Method setMode
     *
     * @param mode name of the cipher mode to use
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Method setPadding
     *
     * @param padding name of the cipher padding to use
     */
    public void setPadding(String padding) {
        this.padding = padding;
    }

    /**
     * Method setIV
     *
     * @param iv the initialization vector to use
     */
    public void setIV(byte [] iv) {
        try {
            this.iv = new byte[Math.max(8, iv.length)];
            System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
        } catch(ArrayIndexOutOfBoundsException e) {
            throw new ArrayIndexOutOfBoundsException("initialization vector must be at least 8 bytes long");
        }
    }

    /**
     * Method initCipher
     *
     * @throws NoSuchProviderException    provider is not enabled
     * @throws NoSuchAlgorithmException   algorithm is not available
     */
    public void initCipher() throws NoSuchProviderException, NoSuchAlgorithmException{
        if ((mode != null) && (padding != null)) {
            try {
                cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding, "Cryptix");
            } catch (NoSuchAlgorithmException e) {
                cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding);
            }
        } else if (mode != null) {
            try {
                cipher = Cipher.getInstance(algorithm + "/" + mode, "Cryptix");
            } catch (NoSuchAlgorithmException e) {
                cipher = Cipher.getInstance(algorithm + "/" + mode);
            }
        } else {
            try {
                cipher = Cipher.getInstance(algorithm, "Cryptix");
            } catch (NoSuchAlgorithmException e) {
                cipher = Cipher.getInstance(algorithm);
            }
        }
        initIV();
   }

    /**
     * Method initEncrypt
     *
     * @throws KeyException wrong key or type
     */
    public void initEncrypt() throws KeyException  {
        cipher.initEncrypt(key.getEncryptKey());
        if (!cipher.isPaddingBlockCipher()) {
            if (!cipher.getPadding().toLowerCase().equals("none"))
                throw new KeyException("this cipher does not require padding");
            if (!cipher.getMode().toLowerCase().equals("ecb"))
                throw new KeyException("this cipher does not require a mode");
        }
    }

    /**
     * Method initEncrypt
     *
     * @throws KeyException               wrong key or type
     * @throws InvalidParameterTypeException  invalid parameter type
     * @throws NoSuchParameterException       no such parameter
     */
    public void initEncrypt(SecureRandom random) throws KeyException, InvalidParameterTypeException, NoSuchParameterException {
        cipher.setParameter("random", random);
        initEncrypt();
    }

    /**
     * Method initDecrypt
     *
     * @throws KeyException wrong key or type
     */
    public void initDecrypt() throws KeyException {
        cipher.initDecrypt(key.getDecryptKey());
        if (!cipher.isPaddingBlockCipher()) {
            if (!cipher.getPadding().toLowerCase().equals("none"))
                throw new KeyException("this cipher does not require padding");
            if (!cipher.getMode().toLowerCase().equals("ecb"))
                throw new KeyException("this cipher does not require a mode");
        }
    }

    /**
     * Method initDecrypt
     *
     * @throws KeyException               wrong key or type
     * @throws InvalidParameterTypeException  invalid parameter type
     * @throws NoSuchParameterException       no such parameter
     */
    public void initDecrypt(SecureRandom random) throws KeyException, InvalidParameterTypeException, NoSuchParameterException {
        cipher.setParameter("random", random);
        initDecrypt();
    }

    /**
     * Method crypt
     *
     * @param  in a clear-text byte array
     *
     * @return byte []
     */
    public byte[] crypt(byte[] in){
        return cipher.crypt(in);
    }

    /**
     * Method crypt
     *
     * @param  in a clear-text input stream
     *
     * @return byte []
     *
     * @throws IOException error reading from or writing to stream
     */
    public byte[] crypt(InputStream in)  throws IOException {
        return cipher.crypt(CryptUtil.inputStreamToByteArray(in));
    }

    /**
     * Method crypt
     *
     * @param  in a clear-text file
     *
     * @return byte []
     *
     * @throws IOException error reading from or writing to stream
     */
    public byte[] crypt(File in) throws IOException {
        return crypt(new FileInputStream(in));
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text input stream
     * @param  out a stream to write the encrypted data
     *
     * @throws IOException  error reading from or writing to stream
     */
    public void writeCipher(InputStream in, PrintStream out) throws IOException {
        out.write(crypt(in));
        out.close();
        if (out.checkError())
            throw new IOException("error writing to stream");
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text input stream
     * @param  out a stream to write the encrypted data
     *
     * @throws IOException  error reading from or writing to stream
     */
    public void writeCipher(InputStream in, OutputStream out) throws IOException {
        writeCipher(in, new PrintStream(out));
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text input stream
     * @param  out a target file
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(InputStream in, File out) throws IOException {
        writeCipher(in, new FileOutputStream(out));
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text file
     * @param  out a target file
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(File in, File out) throws IOException {
        writeCipher(new FileInputStream(in), new FileOutputStream(out));
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text file
     * @param  out a stream to write the encrypted data
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(File in, OutputStream out) throws IOException {
        writeCipher(new FileInputStream(in), out);
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text file
     * @param  out a stream to write the encrypted data
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(File in, PrintStream out) throws IOException {
        writeCipher(new FileInputStream(in), out);
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text byte array
     * @param  out the target file
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(byte [] in, File out) throws IOException {
        writeCipher(new ByteArrayInputStream(in), new FileOutputStream(out));
    }

    /**
     * Method writeCipher
     *
     * @param  in a clear-text byte array
     * @param  out a stream to write the encrypted data
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(byte [] in, PrintStream out) throws IOException {
        writeCipher(new ByteArrayInputStream(in), out);
    }
    /**
     * Method writeCipher
     *
     * @param  in a clear-text byte array
     * @param out a stream to write the encrypted data
     *
     * @throws IOException error reading from or writing to stream
     */
    public void writeCipher(byte [] in, OutputStream out) throws IOException {
        writeCipher(new ByteArrayInputStream(in), out);
    }

    /**
     * Method getAlgorithm
     *
     * @return String
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Method getAlgorithms
     *
     * @return String []
     */
    public String [] getAlgorithms() {
        return Cipher.getAlgorithms();
    }

    /**
     * Method getMode
     *
     * @return String
     */
    public String getMode() {
        return mode;
    }

    /**
     * Method getPadding
     *
     * @return String
     */
    public String getPadding() {
        return padding;
    }

    /**
     * Method getIV
     *
     * @return byte []
     */
    public byte [] getIV() {
        return iv;
    }

    /**
     *  Method getCipher
     *
     *  @return Cipher
     */
    public Cipher getCipher() {
        return cipher;
    }

    /**
     *  Method getCloakKey
     *
     *  @return CryptKey
     */
    public CryptKey getCloakKey() {
        return key;
    }

    /**
     * Method getOutputStream
     *
     * @param  out an open stream
     *
     * @return CipherOutputStream
     */
    public CipherOutputStream getOutputStream(OutputStream out) {
        return new CipherOutputStream(out, cipher);
    }

    /**
     * Method getInputStream
     *
     * @param  in an open stream
     *
     * @return CipherInputStream
     */
    public CipherInputStream getInputStream(InputStream in) {
        return new CipherInputStream(in, cipher);
    }

    /**
     * Method initIV
     */
    protected void initIV() {
        try {
            ((FeedbackCipher)cipher).setInitializationVector(iv);
        } catch(NullPointerException e) {
            return;
        } catch(ClassCastException e) {
            return;
        }
    }

}
