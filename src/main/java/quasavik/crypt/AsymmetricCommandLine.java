/*
 * Command-line front end for public/private key encryption, built on CommandLine. Its own code
 * prints usage, help, argument and example text. It also runs a fixed pipeline: parse the
 * arguments, check them, initialize the digest, initialize the key, then run the operation. Help
 * requests and argument errors reach runMain as ArrayIndexOutOfBoundsException, and the exception
 * message selects which text to print. Every failure path exits the JVM with status 1.
 */
package quasavik.crypt;

//************************************************************************
//* AsymmetricCommandLine
//************************************************************************

/**
 * This class implements a command line tool for asymmetric
 * encryption operations.
 */
public class AsymmetricCommandLine extends CommandLine {

    /**
     * Instantiates this object.
     */
    public AsymmetricCommandLine () {

        super ();
    }

    /**
     * Instantiates this object for a given algorithm.
     */
    public AsymmetricCommandLine (String algorithm) {

        super (algorithm);
    }

    /**
     * Prints this application's usage.
     */
    @Override
    public void printUsage () {

        // The inherited callingClassName, when set, replaces the runtime class name in the usage
        // line.
        if (callingClassName == null) {
            System.out.println ("Usage: java " + getClass ().getName () +
                    " <operation> <options> <i/o>");
        } else {
            System.out.println ("Usage: java " + callingClassName +
                    " <operation> <options> <i/o>");
        }
    }

    /**
     * Prints this application's help for arguments and examples.
     */
    @Override
    public void printHelp () {

        // The two flags named here are the messages runMain's catch block maps to printArguments
        // and printExamples.
        printUsage ();
        System.out.println ("       for available arguments use -help-arguments");
        System.out.println ("       for available examples use -help-examples");
    }

    /**
     * Prints this application's examples.
     */
    @Override
    public void printExamples () {

        // The examples always show getClass().getName(), even when callingClassName is set.
        printUsage ();
        System.out.println ("");
        System.out.println ("key creation example:");
        System.out.println ("  java " + getClass ().getName () + " \\");
        System.out.println ("  -create-key-pair public.key private.key \\");
        System.out.println ("");
        System.out.println ("encryption example:");
        System.out.println ("  java " + getClass ().getName () + " \\");
        System.out.println ("  -encrypt \\");
        System.out.println ("  -read unencrypted_file \\");
        System.out.println ("  -write encrypted_file \\");
        System.out.println ("  -key public.key");
        System.out.println ("");
        System.out.println ("decryption example:");
        System.out.println ("  java " + getClass ().getName () + " \\");
        System.out.println ("  -decrypt \\");
        System.out.println ("  -read encrypted_file \\");
        System.out.println ("  -write unencrypted_file \\");
        System.out.println ("  -key private.key");
    }

    /**
     * Prints this application's arguments.
     */
    @Override
    public void printArguments () {

        // Lists the options shown to the user. The flags printed here do not include
        // -help-arguments or -help-examples, which printHelp announces.
        printUsage ();
        System.out.println ("");
        System.out.println ("where <operation> includes:");
        System.out.println ("  -help                           Print help arguments");
        System.out.println ("  -encrypt                        Encrypt data");
        System.out.println ("  -decrypt                        Decrypt data");
        System.out.println ("  -tail                           Tail an encrypted file");
        System.out.println ("  -create-key-pair < file> < file>  Create a public/private key pair");
        System.out.println ("");
        System.out.println ("where <options> include:");
        System.out.println ("  -digest <name>                  Digest name");
        System.out.println ("                                  (required for passphrase encryption)");
        System.out.println ("  -digest-bit-length <number>     Digest length in bits");
        System.out.println ("                                  (used by variable length digests)");
        System.out.println ("  -digest-byte-length <number>    Digest length in bytes");
        System.out.println ("                                  (used by variable length digests)");
        System.out.println ("  -digest-passes <number>         Number of digest passes");
        System.out.println ("                                  (used by variable length digests)");
        System.out.println ("  -key-size <number>              Key length in bytes");
        System.out.println ("  -mode <name>                    Cipher mode");
        System.out.println ("  -padding <name>                 Cipher padding");
        System.out.println ("  -vector <bytes>                 Initialization vector");
        System.out.println ("  -print-exceptions               Print exception stacktrace");
        System.out.println ("");
        System.out.println ("where <i/o> includes:");
        System.out.println ("  -read < file>                    File to read from");
        System.out.println ("                                  (default is STDIN)");
        System.out.println ("  -write < file>                   File to write to");
        System.out.println ("                                  (default is STDOUT)");
        System.out.println ("  -key < file>                     File which contains key");
    }

    /**
     * Main program.
     */
    public void runMain (String[] args) throws Exception {

        try {
            // The steps run in this fixed order. Any exception stops the sequence, so runCrypt
            // only runs after parsing, checking, digest and key setup have all succeeded.
            parseCommandLine (args);
            checkCommandLine ();
            initDigest ();
            initKey ();
            runCrypt ();
        } catch (ArrayIndexOutOfBoundsException e) {
            if (printExceptions ()) {
                e.printStackTrace ();
            }
            // A missing message, for example when the arguments run out, falls back to the short
            // help.
            if (e.getMessage () == null) {
                printHelp ();
            } else if (e.getMessage ().equals ("-help")) {
                printHelp ();
            } else if (e.getMessage ().equals ("-help-arguments")) {
                printArguments ();
            } else if (e.getMessage ().equals ("-help-algorithms")) {
                // -help-algorithms is rejected as invalid by this tool and answered with the usage
                // line.
                System.out.println ("Error: invalid argument -help-algorithms");
                printUsage ();
            } else if (e.getMessage ().equals ("-help-examples")) {
                printExamples ();
            } else {
                // Any other message is shown as an error, followed by the usage line.
                System.out.println ("Error: " + e.getMessage ());
                printUsage ();
            }
            // The exit status is 1 here even when help was explicitly requested.
            System.exit (1);
        } catch (Exception e) {
            if (printExceptions ()) {
                e.printStackTrace ();
            }
            System.out.println ("Error: " + e.getMessage ());
            printUsage ();
            System.exit (1);
        }
    }
}
