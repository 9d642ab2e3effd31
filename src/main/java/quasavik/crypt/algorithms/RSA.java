/*
 * Sets up an AsymmetricAlgorithm for RSA with ECB mode, PKCS#7 padding, key size 1024, a SHA-1
 * signature digest and PKCS#1 signature padding. main registers the Cryptix provider and runs an
 * AsymmetricCommandLine.
 */
package quasavik.crypt.algorithms;

import cryptix.provider.Cryptix;

import quasavik.crypt.AsymmetricAlgorithm;
import quasavik.crypt.AsymmetricCommandLine;

/**
 * This class implements the RSA asymmetric algorithm.
 *
 */
public class RSA extends AsymmetricAlgorithm
{
  protected static final String mode = "ECB";
  protected static final String padding = "PKCS#7";
  protected static final int keySize = 1024;
  protected static final String signatureDigest = "SHA-1";
  protected static final String signaturePadding = "PKCS#1";

  public RSA()
  {
    super( "RSA" );

    setMode( mode );
    setPadding( padding );
    setKeySize( keySize );
    setSignatureDigest( signatureDigest );
    setSignaturePadding( signaturePadding );
  }

  /**
   * Only mode, padding and key size reach the command line; the signature digest and signature
   * padding are set by the constructor alone.
   */
  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider( new Cryptix());
    AsymmetricCommandLine cl = new AsymmetricCommandLine( "RSA" );
    cl.setCallingClassName( "quasavik.crypt.algorithms.RSA" );
    cl.setMode( mode );
    cl.setPadding( padding );
    cl.setKeySize( keySize );

    cl.runMain( args );
  }
}
