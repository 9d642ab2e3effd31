/*
 * Sets up a SymmetricAlgorithm for RC4 with a SHA-1 crypt digest and key size 128. Unlike the CBC
 * classes beside it, it sets no mode or padding. main registers the Cryptix provider and runs a
 * SymmetricCommandLine with the same digest and key size.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.SymmetricCommandLine;

/**
 * This class implements the RC4 symmetric algorithm.
 *
 */
public class RC4 extends SymmetricAlgorithm
{
  protected static final int keySize = 128;
  protected static final String digestAlgorithm = "SHA-1";

  public RC4()
  {
    super( "RC4" );

    setCryptDigest( digestAlgorithm );
    setKeySize( keySize );
  }

  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider( new Cryptix());
    SymmetricCommandLine cl = new SymmetricCommandLine( "RC4" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.RC4" );
    cl.setDigestAlgorithm( digestAlgorithm );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
