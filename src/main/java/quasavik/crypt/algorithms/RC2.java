/*
 * Sets up a SymmetricAlgorithm for RC2 with CBC mode, PKCS#5 padding, a SHA-1 crypt digest and key
 * size 16. main registers the Cryptix provider and runs a SymmetricCommandLine with matching
 * settings.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.SymmetricCommandLine;

/**
 * This class implements the RC2 symmetric algorithm.
 *
 */
public class RC2 extends SymmetricAlgorithm
{
  protected static final String mode = "CBC";
  protected static final String padding = "PKCS#5";
  protected static final int keySize = 16;
  protected static final String digestAlgorithm = "SHA-1";

  public RC2()
  {
    super( "RC2" );

    setMode( mode );
    setPadding( padding );
    setCryptDigest( digestAlgorithm );
    setKeySize( keySize );
  }

  /**
   * Copies the constructor's settings onto the command-line runner, then leaves all argument
   * handling to runMain.
   */
  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider( new Cryptix());
    SymmetricCommandLine cl = new SymmetricCommandLine( "RC2" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.RC2" );
    cl.setMode( mode );
    cl.setPadding( padding );
    cl.setDigestAlgorithm( digestAlgorithm );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
