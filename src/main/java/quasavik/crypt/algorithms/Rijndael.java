/*
 * Sets up a SymmetricAlgorithm for Rijndael with CBC mode, PKCS#7 padding, a SHA-1 crypt digest
 * and key size 32. main registers the Cryptix provider and runs a SymmetricCommandLine with the
 * same values.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.SymmetricCommandLine;

/**
 * This class implements the Rijndael symmetric algorithm.
 *
 */
public class Rijndael extends SymmetricAlgorithm
{
  protected static final String mode = "CBC";
  /**
   * Uses PKCS#7 padding, where the other CBC classes here use PKCS#5.
   */
  protected static final String padding = "PKCS#7";
  protected static final int keySize = 32;
  protected static final String digestAlgorithm = "SHA-1";

  public Rijndael()
  {
    super( "Rijndael" );

    setMode( mode );
    setPadding( padding );
    setCryptDigest( digestAlgorithm );
    setKeySize( keySize );
  }

  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider( new Cryptix());

    SymmetricCommandLine cl = new SymmetricCommandLine( "Rijndael" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.Rijndael" );
    cl.setMode( mode );
    cl.setPadding( padding );
    cl.setDigestAlgorithm( digestAlgorithm );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
