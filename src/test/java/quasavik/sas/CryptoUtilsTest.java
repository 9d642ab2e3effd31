package quasavik.sas;

import junit.framework.TestCase;

/**
 * Verschlüsselung der gespeicherten Zugangsdaten.
 */
public class CryptoUtilsTest extends TestCase
{
   public void testVerschluesseln()
   {
      String text = "Kennwort äß%\"'";
      String code = CryptoUtils.encrypt(text);
      assertFalse(text.equals(code));
      assertEquals(text, CryptoUtils.decrypt(code));
   }

   /** An old hex-coded entry (Kennwort.sas) as stored in existing files. */
   public void testAlterHexEintrag()
   {
      assertEquals("altes-Kennwort", CryptoUtils.decryptHexa("8039E9D37BC7A9EB15C30252EF21F3AC"));
   }
}
