/*
 * Command-line front end for symmetric encryption, built on inherited parsing and crypt steps. It
 * supplies the usage, help, argument and example texts. Its runMain calls parseCommandLine,
 * checkCommandLine, initDigest, initKey and runCrypt in that order. A failure in any step ends in
 * printed text and exit status 1, and an ArrayIndexOutOfBoundsException's message picks which help
 * text appears.
 */
package quasavik.crypt;

public class SymmetricCommandLine extends CommandLine {

	/**
	 * Constructor.
	 */
	public SymmetricCommandLine() {
		super();
	}

	/**
	 * Constructor.
	 */
	public SymmetricCommandLine(String algorithm) {
		
		super(algorithm);
	}

	/**
	 * Print usage.
	 */
	public void printUsage() {
		// When callingClassName is set, the usage line shows that name instead of this object's
		// runtime class name.
		if (callingClassName == null) {
			System.out.println("Usage: java " + this.getClass().getName() + " <operation> <options> <i/o>");
		} else {
			System.out.println("Usage: java " + callingClassName + " <operation> <options> <i/o>");
		}
	}

	/**
	 * Print help.
	 */
	public void printHelp() {
	
		printUsage();
		System.out.println("       for available arguments use -help-arguments"); 
		System.out.println("       for available examples use -help-examples");
	}

	/**
	 * Print examples.
	 */
	public void printExamples() {
	
		printUsage();
		System.out.println("");
		System.out.println("encryption example:");
		// The examples always show this object's runtime class name, even when callingClassName is
		// set.
		System.out.println("  java " + this.getClass().getName() + " \\");
		System.out.println("  -encrypt \\");
		System.out.println("  -read unencrypted_file \\");
		System.out.println("  -write encrypted_file \\");
		System.out.println("  -key key_file");
		System.out.println("");
		System.out.println("decryption example:");
		System.out.println("  java " + this.getClass().getName() + " \\");
		System.out.println("  -decrypt \\");
		System.out.println("  -read encrypted_file \\");
		System.out.println("  -write unencrypted_file \\");
		System.out.println("  -key key_file");

	}

	/**
	 * Print command line arguments.
	 */
	public void printArguments() {

		printUsage();
		System.out.println("");
		System.out.println("where <operation> includes:");
		System.out.println("  -help                           Print help arguments");
		System.out.println("  -encrypt                        Encrypt data");
		System.out.println("  -decrypt                        Decrypt data");
		System.out.println("  -tail                           Tail an encrypted file");
		System.out.println("  -create-key < file>              Create a key");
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
		System.out.println("  -print-exceptions               Print exception stacktrace");
		System.out.println("");
		System.out.println("where <i/o> includes:");
		System.out.println("  -read < file>                    File to read from");
		System.out.println("                                  (default is STDIN)");
		System.out.println("  -write < file>                   File to write to");
		System.out.println("                                  (default is STDOUT)");
		System.out.println("  -key < file>                     File which contains key");
		System.out.println("                                  (file created if does not exist)");
		System.out.println("                                  (do not use for passphrase encryption)");
		System.out.println("  -passphrase <string>            Passphrase");
	}


	/**
	 * Main method.
	 */
	public void runMain(String[] args) throws Exception {

		// The five steps run strictly in this order, and the first exception skips the rest.
		try {
		
			// parse command line
			parseCommandLine(args);
			checkCommandLine();
			
			// Initialize
			initDigest();
			initKey();
			
			// Crypto operation
			runCrypt();
		}

		// invalid command line
		catch (ArrayIndexOutOfBoundsException e) {

			// printExceptions() decides whether the stack trace is printed before the help or
			// error text.
			if (printExceptions()) {
				e.printStackTrace();
			}

			// help
			if (e.getMessage() == null) {
				printHelp();
			} else if (e.getMessage().equals("-help")) {
				printHelp();
			} else if (e.getMessage().equals("-help-arguments")) {
				printArguments();
			} else if (e.getMessage().equals("-help-algorithms")) {
				System.out.println("Error: invalid argument -help-algorithms");
				printUsage();
			} else if (e.getMessage().equals("-help-examples")) {
				printExamples();

			// error
			} else {
				System.out.println("Error: " + e.getMessage());
				printUsage();
			}
			// Every path here exits with status 1, plain help requests included.
			System.exit(1);
		}
		catch (Exception e) {

			// print exception?
			if (printExceptions()) {
				e.printStackTrace();
			}

			// Any other exception is reported by its message, followed by usage; a null message
			// prints as Error: null.
			System.out.println("Error: " + e.getMessage());
			printUsage();
			System.exit(1);
		}
	}

}
