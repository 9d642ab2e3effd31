/*
 * Reads command-line arguments into flags and settings, checks them, links the digest to the key,
 * then creates, loads or derives a key and encrypts, decrypts or follows a growing encrypted file.
 * main calls these steps in a fixed order (parse, check, initDigest, initKey, runCrypt), and the
 * protected fields set by the first two steps are read by the later ones.
 * ArrayIndexOutOfBoundsException carries two kinds of signal here: help requests and argument
 * errors. Its message decides whether main prints a help page or an error followed by the usage
 * line.
 */
package quasavik.crypt;

import cryptix.provider.Cryptix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import xjava.security.WeakKeyException;

/**
 * <b>class CommandLine</b>
 * <p>
 * Implementation of a command line reader that allows users to encrypt/decrypt a stream with command line arguments.
 */
public class CommandLine {

    /**
     * Holds the cipher settings (algorithm, mode, padding, IV); runCrypt later gives it the key
     * and uses it to transform the data.
     */
    protected Crypt crypt = null;
    protected CryptKey key = null;
    /**
     * Is handed to the key in initDigest; checkCommandLine requires it to have an algorithm when a
     * passphrase is used.
     */
    protected CryptDigest digest = null;
    /**
     * runCrypt checks the three operation flags in the order encrypt, decrypt, tail, so if several
     * are given only the first set one runs.
     */
    protected boolean encrypt = false;
    protected boolean decrypt = false;
    protected boolean tail = false;
    /**
     * Is the output path for -create-key and -create-key-pair; initKey writes a single key here
     * when publicKey is null.
     */
    protected String privateKey = null;
    protected String publicKey = null;
    protected boolean createKey = false;
    protected String infile = null;
    /**
     * Starts true and is cleared by checkCommandLine when no -read was given, in which case
     * inBytes holds all of standard input.
     */
    protected boolean useInfile = true;
    protected byte[] inBytes;
    protected String outfile = null;
    /**
     * Starts true and is cleared by checkCommandLine when no -write was given, which sends the
     * result to standard output.
     */
    protected boolean useOutfile = true;
    protected String keyfile = null;
    /**
     * Starts true, so a key file is expected unless -passphrase appears; the last of -key and
     * -passphrase on the line decides.
     */
    protected boolean useKeyfile = true;
    protected String passphrase = null;
    protected boolean printExceptions = false;
    /**
     * When set, printUsage shows this name instead of this class's own name; printExamples still
     * uses the class name.
     */
    protected String callingClassName = null;

    /**
     * No algorithm is set here, so -algorithm is required or checkCommandLine stops with "no
     * algorithm argument found".
     */
    public CommandLine() {
        crypt = new Crypt();
        key = new CryptKey();
        digest = new CryptDigest();
    }

    /**
     * The algorithm goes to both the cipher and the key object so that generated keys match the
     * cipher.
     */
    public CommandLine(String algorithm) {
        crypt = new Crypt(algorithm);
        key = new CryptKey(algorithm);
        digest = new CryptDigest();
    }

    public static void main(String[] args) throws Exception {
        // Registered first because Crypt.initCipher asks for the "Cryptix" provider before falling
        // back to any provider.
        Security.addProvider(new Cryptix());

        CommandLine command = new CommandLine();

        // The order is required: checkCommandLine fills inBytes and the use flags, initDigest must
        // precede key derivation, and initKey builds the cipher that runCrypt initialises.
        try {
            command.parseCommandLine(args);
            command.checkCommandLine();
            command.initDigest();
            command.initKey();
            command.runCrypt();
        } catch (ArrayIndexOutOfBoundsException e) {

            // Stack traces appear only if -print-exceptions was parsed before the failure
            // happened.
            if (command.printExceptions())
                e.printStackTrace();

            // A null message is treated as a request for the main help text.
            if (e.getMessage() == null)
                command.printHelp();
            else if (e.getMessage().equals("-help"))
                command.printHelp();
            else if (e.getMessage().equals("-help-arguments"))
                command.printArguments();
            else if (e.getMessage().equals("-help-algorithms"))
                command.printAlgorithms();
            else if (e.getMessage().equals("-help-examples"))
                command.printExamples();
            else {
                // Covers parse and check errors, and also a real out-of-range index raised when an
                // option that takes a value is the last argument.
                System.out.println("Error: " + e.getMessage());
                command.printUsage();
            }

            // Exits with status 1 even when help was explicitly requested.
            System.exit(1);

        } catch (Exception e) {
            // Reached for other failures, such as a NumberFormatException from a non-numeric
            // length or size, or provider and key errors.
            if (command.printExceptions())
                e.printStackTrace();

            System.out.println("Error: " + e.getMessage());
            command.printUsage();

            System.exit(1);

        }

    }

    /**
     * Method setAlgorithm
     *
     * @param algorithm name of the cipher algorithm to use
     */
    public void setAlgorithm(String algorithm) {
        // The key object needs the same algorithm so that generated or loaded keys fit the cipher.
        this.crypt.setAlgorithm(algorithm);
        this.key.setAlgorithm(algorithm);
    }

    /**
     * Method setMode
     *
     * @param mode name of the cipher mode to use
     */
    public void setMode(String mode) {
        this.crypt.setMode(mode);
    }

    /**
     * Method setPadding
     *
     * @param padding name of the cipher padding to use
     */
    public void setPadding(String padding) {
        this.crypt.setPadding(padding);
    }

    /**
     * Method setIV
     *
     * @param iv the initialization vector to use
     */
    public void setIV(byte[] iv) {
        // Crypt copies into a buffer of max(8, length) bytes, so a 3-byte vector fails and
        // rethrows with a message saying it must be at least 8 bytes, while a 10-byte vector is
        // kept whole.
        this.crypt.setIV(iv);
    }

    /**
     * Method setKeySize
     *
     * @param size the size of the key
     */
    public void setKeySize(int size) {
        this.key.setKeySize(size);
    }

    /**
     * Method setCrypt
     *
     * @param crypt Crypt object to use
     */
    public void setCrypt(Crypt crypt) {
        // Replaces the whole object, so settings made on the previous Crypt are lost; the same
        // holds for the next two setters.
        this.crypt = crypt;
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
     * Method setCryptDigest
     *
     * @param digest CryptDigest object to use
     */
    public void setCryptDigest(CryptDigest digest) {
        this.digest = digest;
    }

    /**
     * Method setDigestAlgorithm
     *
     * @param algorithm name of the algorithm to use
     */
    public void setDigestAlgorithm(String algorithm) {
        this.digest.setAlgorithm(algorithm);
    }

    /**
     * Method setDigestBitLength
     *
     * @param length the length of the digest hash in bits
     */
    public void setDigestBitLength(int length) {
        this.digest.setBitLength(length);
    }

    /**
     * Method setDigestByteLength
     *
     * @param length the length of the digest hash in bytes
     */
    public void setDigestByteLength(int length) {
        this.digest.setByteLength(length);
    }

    /**
     * Method setDigestPasses
     *
     * @param passes the number of times a digest is used to create key
     */
    public void setDigestPasses(int passes) {
        this.digest.setPasses(passes);
    }

    /**
     * Method setCallingClassName
     *
     * @param className name of the calling class
     */
    public void setCallingClassName(String className) {
        // Only changes the program name shown by printUsage.
        this.callingClassName = className;
    }

    /**
     * Method printExceptions
     *
     * @return boolean
     */
    public boolean printExceptions() {
        return printExceptions;
    }

    /**
     * Method initDigest
     */
    public void initDigest() {
        // Must run before initKey so that a passphrase key can be derived with the chosen digest,
        // and after any setCryptDigest call.
        key.setCryptDigest(digest);
    }

    /**
     * Method initKey
     *
     * @throws IOException               error reading from or writing to stream
     * @throws NoSuchAlgorithmException  algorithm is not available
     * @throws NoSuchProviderException   provider is not enabled
     * @throws InvalidKeyException       key type is wrong
     * @throws WeakKeyException          key is weak
     * @throws ClassNotFoundException    class not found
     */
    public void initKey()
            throws IOException, NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeyException, WeakKeyException, ClassNotFoundException {

        // Key creation writes files and returns without calling crypt.initCipher, so runCrypt then
        // does nothing because no operation flag is needed.
        if (createKey) {
            if (publicKey == null) {
                // With -create-key only publicKey stays null and a single private key is generated
                // and saved.
                CryptKey.writeKey(key.createPrivateKey(), new File(privateKey));
            } else {
                // Both halves come from one generated pair; the public key is written first, then
                // the private key.
                KeyPair keyPair = key.createKeyPair();
                CryptKey.writeKey(keyPair.getPublic(), new File(publicKey));
                CryptKey.writeKey(keyPair.getPrivate(), new File(privateKey));
            }
        } else {
            if (useKeyfile) {
                /* this initializes the cipher with the required algorithm provider */
                crypt.initCipher();
                // If the key file does not exist, a new key is generated and saved to that path,
                // so the first run with a new path creates the key.
                try {
                    key.setPrivateKey(new File(keyfile));
                } catch (FileNotFoundException e) {
                    key.setPrivateKey(key.createPrivateKey());
                    key.writeKey(new File(keyfile));
                }
            } else {
                /* this initializes the cipher with the required algorithm provider */
                crypt.initCipher();
                // A passphrase replaces the key file; the digest given to the key in initDigest is
                // used here.
                key.setPrivateKey(passphrase);
            }
        }
    }

    /**
     * Method runCrypt
     *
     * @throws IOException                  error reading from or writing to stream
     * @throws ArrayIndexOutOfBoundsException invalid argument exception
     * @throws InterruptedException         thread interrupted exception
     * @throws KeyException                wrong key or type
     */
    public void runCrypt()
            throws IOException, ArrayIndexOutOfBoundsException, InterruptedException, KeyException {
        // Every branch attaches the key before init, because Crypt.initEncrypt and initDecrypt
        // read the encrypt or decrypt key from it.
        if (encrypt) {
            crypt.setCryptKey(key);
            crypt.initEncrypt();
            write();
        } else if (decrypt) {
            crypt.setCryptKey(key);
            crypt.initDecrypt();
            write();
        } else if (tail) {
            crypt.setCryptKey(key);
            crypt.initDecrypt();
            // Bytes written to this stream pass through the cipher, which is set to decrypt,
            // before reaching standard output.
            OutputStream out = crypt.getOutputStream(System.out);

            int length = 0;
            long pos = 0;
            RandomAccessFile file = new RandomAccessFile(infile, "r");

            /* start with at most the last 400 bytes of the file */
            pos = file.length() - Math.min(400L, file.length());
            file.seek(pos);

            while (true) {
                // The length is the number of bytes appended since the last read; zero means
                // nothing new, so only the sleep runs.
                length = (int) (file.length() - pos);

                if (length > 0) {
                    byte[] buffer = new byte[length];
                    file.read(buffer, 0, length);
                    out.write(buffer, 0, length);
                    pos += length;
                }

                // Polls every two seconds; the loop has no exit, so tail runs until the process is
                // stopped.
                Thread.sleep(2000L);

            }
        } else if (!createKey) {
            // Reached only when runCrypt is called without checkCommandLine; a create-key run ends
            // here silently.
            throw new ArrayIndexOutOfBoundsException("no operation argument found");
        }
    }

    /**
     * Method write
     *
     * @throws IOException       error reading from or writing to stream
     */
    public void write() throws IOException {
        // Chooses among the four combinations of file or buffered standard input and file or
        // standard output.
        try {
            if (useInfile) {
                if (useOutfile) {
                    crypt.writeCipher(new File(infile), new File(outfile));
                } else {
                    // System.out is a PrintStream, so the PrintStream overload in Crypt runs,
                    // which closes System.out after writing.
                    crypt.writeCipher(new File(infile), System.out);
                }
            } else {
                if (useOutfile) {
                    crypt.writeCipher(inBytes, new File(outfile));
                } else {
                    crypt.writeCipher(inBytes, System.out);
                }
            }
        } catch (Exception e) {
            if (printExceptions())
                e.printStackTrace();

            // Any failure, including cipher errors, becomes an IOException that keeps only the
            // message, so main prints just "Error:" plus that text.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Method printUsage
     */
    public void printUsage() {
        // A caller that wraps this class can set callingClassName so that the usage line names the
        // caller.
        if (callingClassName == null)
            System.out.println("Usage: java " + getClass().getName() + " -algorithm <name> <operation> <options> <i/o>");
        else
            System.out.println("Usage: java " + callingClassName + " -algorithm <name> <operation> <options> <i/o>");
    }

    /**
     * Method printHelp
     */
    public void printHelp() {
        printUsage();
        System.out.println("       for available arguments use -help-arguments");
        System.out.println("       for available algorithms use -help-algorithms");
        System.out.println("       for available examples use -help-examples");
    }

    /**
     * Method printAlgorithms
     */
    public void printAlgorithms() {
        printUsage();
        System.out.println("");
        System.out.println("where <algorithm> includes:");
        // Lists the cipher names known to the registered providers, not only those this tool has
        // tested.
        String[] algorithms = crypt.getAlgorithms();
        for (int i = 0; i < algorithms.length; i++) {
            System.out.println("  " + algorithms[i]);
        }
    }

    /**
     * Method printExamples
     */
    public void printExamples() {
        printUsage();
        System.out.println("");
        System.out.println("symmetric encryption example:");
        // Each example prints runnable arguments, with a trailing backslash to continue the shell
        // line.
        System.out.println("  java " + getClass().getName() + " -algorithm DES-EDE3 \\");
        System.out.println("  -encrypt \\");
        System.out.println("  -mode CBC \\");
        System.out.println("  -padding PKCS5 \\");
        System.out.println("  -read unencrypted_file \\");
        System.out.println("  -write encrypted_file \\");
        System.out.println("  -key key_file");
        System.out.println("");
        System.out.println("symmetric decryption example:");
        System.out.println("  java " + getClass().getName() + " -algorithm DES-EDE3 \\");
        System.out.println("  -decrypt \\");
        System.out.println("  -mode CBC \\");
        System.out.println("  -padding PKCS5 \\");
        System.out.println("  -read encrypted_file \\");
        System.out.println("  -write unencrypted_file \\");
        System.out.println("  -key key_file");
        System.out.println("");
        System.out.println("asymmetric key creation example:");
        System.out.println("  java " + getClass().getName() + " -algorithm RSA \\");
        System.out.println("  -create-key-pair public-rsa.key private-rsa.key \\");
        System.out.println("");
        System.out.println("asymmetric encryption example:");
        System.out.println("  java " + getClass().getName() + " -algorithm RSA \\");
        System.out.println("  -encrypt \\");
        System.out.println("  -mode ECB \\");
        System.out.println("  -padding PKCS7 \\");
        System.out.println("  -read unencrypted_file \\");
        System.out.println("  -write encrypted_file \\");
        System.out.println("  -key public-rsa.key");
        System.out.println("");
        System.out.println("asymmetric decryption example:");
        System.out.println("  java " + getClass().getName() + " -algorithm RSA \\");
        System.out.println("  -decrypt \\");
        System.out.println("  -mode ECB \\");
        System.out.println("  -padding PKCS7 \\");
        System.out.println("  -read encrypted_file \\");
        System.out.println("  -write unencrypted_file \\");
        System.out.println("  -key private-rsa.key");
    }

    /**
     * Method printArguments
     */
    public void printArguments() {

        // The text here must match the option strings checked in parseCommandLine.
        printUsage();
        System.out.println("");
        System.out.println("where <operation> includes:");
        System.out.println("  -help                           Print help arguments");
        System.out.println("  -encrypt                        Encrypt data");
        System.out.println("  -decrypt                        Decrypt data");
        System.out.println("  -tail                           Tail an encrypted file");
        System.out.println("  -create-key < file>              Create a key");
        System.out.println("  -create-key-pair < file> < file>  Create a public/private key pair");
        System.out.println("");
        System.out.println("where <options> include:");
        System.out.println("  -digest <name>                  Digest name");
        System.out.println("                                  (required for passphrase encryption)");
        System.out.println("  -digest-bit-length <number>     Digest length in bits");
        System.out.println("                                  (used by variable length digests)");
        System.out.println("  -digest-byte-length <number>    Digest length in bytes");
        System.out.println("                                  (used by variable length digests)");
        System.out.println("  -digest-passes <number>         Number of digest passes");
        System.out.println("                                  (used by variable length digests)");
        System.out.println("  -key-size <number>              Key length in bytes");
        System.out.println("  -mode <name>                    Cipher mode");
        System.out.println("  -padding <name>                 Cipher padding");
        System.out.println("  -vector <bytes>                 Initialization vector");
        System.out.println("  -print-exceptions               Print exception stack trace");
        System.out.println("");
        System.out.println("where <i/o> includes:");
        System.out.println("  -read < file>                    File to read from");
        System.out.println("                                  (default is STDIN)");
        System.out.println("  -write < file>                   File to write to");
        System.out.println("                                  (default is STDOUT)");
        System.out.println("  -key < file>                     File which contains a key");
        System.out.println("                                  (file created if does not exist)");
        System.out.println("                                  (do not use for passphrase encryption)");
        System.out.println("  -passphrase <string>            Passphrase");
    }

    /**
     * Method parseCommandLine
     *
     * @param args command line arguments
     *
     * @throws ArrayIndexOutOfBoundsException invalid argument exception
     */
    public void parseCommandLine(String[] args) throws ArrayIndexOutOfBoundsException {
        // No arguments is the same as asking for -help.
        if ((args == null) || (args.length == 0)) throw new ArrayIndexOutOfBoundsException("-help");

        // Options that take a value advance i past that value; if the value is missing, args[i]
        // throws an out-of-range exception.
        for (int i = 0; i < args.length; i++) {
            // A repeated option overwrites the earlier value, because every setter simply replaces
            // it.
            if (args[i].equals("-algorithm")) {
                i += 1;
                setAlgorithm(args[i]);
            } else if (args[i].equals("-help")) {
                // Help options stop parsing at once; the thrown message tells main which help page
                // to print.
                throw new ArrayIndexOutOfBoundsException("-help");
            } else if (args[i].equals("-help-arguments")) {
                throw new ArrayIndexOutOfBoundsException("-help-arguments");
            } else if (args[i].equals("-help-algorithms")) {
                throw new ArrayIndexOutOfBoundsException("-help-algorithms");
            } else if (args[i].equals("-help-examples")) {
                throw new ArrayIndexOutOfBoundsException("-help-examples");
            } else if (args[i].equals("-encrypt")) {
                encrypt = true;
            } else if (args[i].equals("-decrypt")) {
                decrypt = true;
            } else if (args[i].equals("-tail")) {
                tail = true;
            } else if (args[i].equals("-create-key")) {
                createKey = true;
                i += 1;
                privateKey = args[i];
            } else if (args[i].equals("-create-key-pair")) {
                createKey = true;
                i += 1;
                publicKey = args[i];
                i += 1;
                privateKey = args[i];
            } else if (args[i].equals("-digest")) {
                i += 1;
                setDigestAlgorithm(args[i]);
            } else if (args[i].equals("-digest-bit-length")) {
                i += 1;
                setDigestBitLength(Integer.parseInt(args[i]));
            } else if (args[i].equals("-digest-byte-length")) {
                i += 1;
                setDigestByteLength(Integer.parseInt(args[i]));
            } else if (args[i].equals("-digest-passes")) {
                i += 1;
                setDigestPasses(Integer.parseInt(args[i]));
            } else if (args[i].equals("-key-size")) {
                i += 1;
                setKeySize(Integer.parseInt(args[i]));
            } else if (args[i].equals("-mode")) {
                i += 1;
                setMode(args[i]);
            } else if (args[i].equals("-padding")) {
                i += 1;
                setPadding(args[i]);
            } else if (args[i].equals("-vector")) {
                i += 1;
                // The vector is the raw bytes of the argument string in the platform's default
                // charset, not a decoded hex value.
                setIV(args[i].getBytes());
            } else if (args[i].equals("-print-exceptions")) {
                printExceptions = true;
            } else if (args[i].equals("-read")) {
                i += 1;
                infile = args[i];
            } else if (args[i].equals("-write")) {
                i += 1;
                outfile = args[i];
            } else if (args[i].equals("-key")) {
                useKeyfile = true;
                i += 1;
                keyfile = args[i];
            } else if (args[i].equals("-passphrase")) {
                useKeyfile = false;
                i += 1;
                passphrase = args[i];
            } else {
                // Any unknown token, including a stray value, ends parsing with an error naming
                // that token.
                throw new ArrayIndexOutOfBoundsException("invalid argument " + args[i]);
            }
        }
    }

    /**
     * Method checkCommandLine
     *
     * @throws IOException                  error reading from or writing to stream
     * @throws ArrayIndexOutOfBoundsException invalid argument exception
     */
    public void checkCommandLine() throws IOException, ArrayIndexOutOfBoundsException {
        // Each rule throws the exception type that main reports as an error followed by the usage
        // line.
        if (crypt.getAlgorithm() == null)
            throw new ArrayIndexOutOfBoundsException("no algorithm argument found");
        if (crypt.getAlgorithm().equals("ElGamal"))
            throw new ArrayIndexOutOfBoundsException("the ElGamal cipher is not fully supported in this version of Cryptix");
        if ((!encrypt) && (!decrypt) && (!tail) && (!createKey))
            throw new ArrayIndexOutOfBoundsException("no operation argument found");
        // Key creation needs neither -key nor -passphrase, so it is exempt from this rule and the
        // next.
        if (useKeyfile && (keyfile == null) && (!createKey))
            throw new ArrayIndexOutOfBoundsException("-key or -passphrase argument must be given");
        if ((!useKeyfile) && (digest.getAlgorithm() == null) && (!createKey))
            throw new ArrayIndexOutOfBoundsException("-digest argument must be given when using -passphrase");
        // Tail needs a real file because it seeks in it and re-reads its growing length.
        if (tail && (infile == null))
            throw new ArrayIndexOutOfBoundsException("-read argument must be given when using -tail");
        if ((infile == null) && (!createKey)) {
            useInfile = false;
            // When no -read is given, all of standard input is read here before any key work, so
            // the call blocks until end of input.
            inBytes = CryptUtil.inputStreamToByteArray(System.in);
        }
        // Without -write, write sends the result to standard output.
        if ((outfile == null) && (!createKey))
            useOutfile = false;

    }

}
