/*
 * Sets up a SymmetricAlgorithm for DES-EDE3 with CBC mode, PKCS#5 padding, a HAVAL crypt digest
 * and key size 24. main registers the Cryptix provider and runs a SymmetricCommandLine with the
 * same values.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.SymmetricCommandLine;

/**
 * This class implements the DES_EDE3 symmetric algorithm.
 *
 */
public class DES_EDE3 extends SymmetricAlgorithm
{
  protected static final String mode = "CBC";
  protected static final String padding = "PKCS#5";
  protected static final int keySize = 24;
  protected static final String digestAlgorithm = "HAVAL";

  public DES_EDE3()
  {
    // The algorithm name passed up is written with a hyphen, while the calling class name given in
    // main uses an underscore.
    super( "DES-EDE3" );

    setMode( mode );
    setPadding( padding );
    setCryptDigest( digestAlgorithm );
    setKeySize( keySize );
  }

  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider( new Cryptix());
    SymmetricCommandLine cl = new SymmetricCommandLine( "DES-EDE3" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.DES_EDE3" );
    cl.setMode( mode );
    cl.setPadding( padding );
    cl.setDigestAlgorithm( digestAlgorithm );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
