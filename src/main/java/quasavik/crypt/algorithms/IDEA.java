/*
 * Sets up a SymmetricAlgorithm for IDEA with CBC mode, PKCS#5 padding, a SHA-1 crypt digest and
 * key size 16. main registers the Cryptix provider and runs a SymmetricCommandLine configured the
 * same way.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.SymmetricCommandLine;

/**
 * This class implements the IDEA symmetric algorithm.
 *
 */
public class IDEA extends SymmetricAlgorithm
{
  protected static final String mode = "CBC";
  protected static final String padding = "PKCS#5";
  protected static final int keySize = 16;
  protected static final String digestAlgorithm = "SHA-1";

  /**
   * Java requires the super call to come first; the setters after it apply this class's constants.
   */
  public IDEA()
  {
    super( "IDEA" );

    setMode( mode );
    setPadding( padding );
    setCryptDigest( digestAlgorithm );
    setKeySize( keySize );
  }

  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider( new Cryptix());
    SymmetricCommandLine cl = new SymmetricCommandLine( "IDEA" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.IDEA" );
    cl.setMode( mode );
    cl.setPadding( padding );
    cl.setDigestAlgorithm( digestAlgorithm );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
