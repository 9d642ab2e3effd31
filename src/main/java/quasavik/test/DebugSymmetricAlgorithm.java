/*
 * Round trip by hand: registers Cryptix as a security provider, keys the DES wrapper with a fixed
 * text, encrypts a sentence to Base64, decrypts it and prints both. The "!" after the decrypted
 * text makes trailing characters visible.
 */
package quasavik.test;

import cryptix.provider.Cryptix;

import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.algorithms.DES;
import quasavik.debug.Debug;

import java.security.Security;

public class DebugSymmetricAlgorithm {

  public static void main(String[] args) {
    Security.addProvider(new Cryptix());

    SymmetricAlgorithm crypt = null;

    try {
      crypt = new DES();
      crypt.setPrivateKey("test");
      String code = crypt.encryptToBase64("Dies ist ein test");
      Debug.println("code=" + code);

      String klartext = crypt.decryptFromBase64(code);
      Debug.println("klartext=" + klartext + "!");

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }
}
