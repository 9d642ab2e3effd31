/*
 * Sets up a SymmetricAlgorithm for DES with CBC mode, PKCS#5 padding, a SHA-1 crypt digest and key
 * size 8. main gives the same settings to a SymmetricCommandLine and then hands it the arguments.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.SymmetricCommandLine;

/**
 * This class implements the DES (Data Encryption Standard) symmetric algorithm.
 *
 */
public class DES extends SymmetricAlgorithm
{
  protected static final String mode = "CBC";
  protected static final String padding = "PKCS#5";
  protected static final int keySize = 8;
  protected static final String digestAlgorithm = "SHA-1";

  public DES()
  {
    super( "DES" );

    setMode( mode );
    setPadding( padding );
    setCryptDigest( digestAlgorithm );
    setKeySize( keySize );
  }

  public static void main(String[] args) throws Exception
  {
    // Security.addProvider appends the Cryptix provider to the end of the provider list before the
    // command line runs.
    java.security.Security.addProvider( new Cryptix());
    SymmetricCommandLine cl = new SymmetricCommandLine( "DES" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.DES" );
    cl.setMode( mode );
    cl.setPadding( padding );
    cl.setDigestAlgorithm( digestAlgorithm );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
