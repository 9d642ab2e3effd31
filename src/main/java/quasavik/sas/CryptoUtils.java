package quasavik.sas;

import cryptix.provider.Cryptix;

import quasavik.crypt.CryptUtil;
import quasavik.crypt.SymmetricAlgorithm;
import quasavik.crypt.algorithms.DES;

import java.security.Security;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ver- und Entschlüsselung der gespeicherten Zugangsdaten (~/.sasproperties,
 * host.properties) mit DES aus quasavik.crypt. Der Schlüssel wird aus einer
 * festen Passphrase gebildet.
 * <br>
 * Neue Einträge sind Base64-kodiert, alte Einträge (Benutzer., Kennwort.)
 * hexadezimal kodiert.
 */
public class CryptoUtils
{
   private static final Log LOG = LogFactory.getLog(CryptoUtils.class);

   /** Passphrase des Schlüssels (Platzhalter, kein Geheimnis eines echten Systems) */
   private static final String PASSPHRASE = "quasavik.sas.CryptoUtils";
   private static final String ZEICHENSATZ = "UTF-8";

   static
   {
      if (Security.getProvider("Cryptix") == null)
      {
         Security.addProvider(new Cryptix());
      }
   }

   private CryptoUtils()
   {
   }

   /**
    * Verschlüsselt den Text.
    * @param text Klartext
    * @return Base64-kodierter Code, null bei einem Fehler
    */
   public static String encrypt(String text)
   {
      try
      {
         return createAlgorithm().encryptToBase64(text.getBytes(ZEICHENSATZ));
      }
      catch (Exception ex)
      {
         LOG.error("encrypt", ex);
         return null;
      }
   }

   /**
    * Entschlüsselt einen mit encrypt erzeugten Code.
    * @param code Base64-kodierter Code
    * @return Klartext, null bei einem Fehler
    */
   public static String decrypt(String code)
   {
      try
      {
         return decrypt(CryptUtil.base64ToByteArray(code));
      }
      catch (Exception ex)
      {
         LOG.error("decrypt", ex);
         return null;
      }
   }

   /**
    * Entschlüsselt einen alten, hexadezimal kodierten Eintrag.
    * @param hexa hexadezimal kodierter Code
    * @return Klartext, null bei einem Fehler
    */
   public static String decryptHexa(String hexa)
   {
      try
      {
         return decrypt(CryptUtil.hexToByteArray(hexa));
      }
      catch (Exception ex)
      {
         LOG.error("decryptHexa", ex);
         return null;
      }
   }

   private static String decrypt(byte[] code) throws Exception
   {
      return new String(createAlgorithm().decrypt(code), ZEICHENSATZ);
   }

   private static SymmetricAlgorithm createAlgorithm() throws Exception
   {
      SymmetricAlgorithm des = new DES();
      des.setPrivateKey(PASSPHRASE);
      return des;
   }
}
