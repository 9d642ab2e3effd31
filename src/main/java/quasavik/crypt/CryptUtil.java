package quasavik.crypt;

import cryptix.util.core.Hex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.Enumeration;

/**
 * Crypt utility class.
 * 
 */
public class CryptUtil {

	/**
	 * Puts the names of the registered Cryptix provider into its entries, where
	 * java.security looks them up; Cryptix answers only through getProperty.
	 */
	public static void publishCryptix() {

		Provider cryptix = Security.getProvider("Cryptix");
		if (cryptix == null) {
			return;
		}
		for (Enumeration names = cryptix.propertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			cryptix.put(name, cryptix.getProperty(name));
		}
	}

	/**
	 * String arrays to byte array.
	 */
	public static byte[] stringArrayToByteArray(String[] input) {

		ByteArrayOutputStream data = new ByteArrayOutputStream();

		for (int i=0; i<input.length; i++) {

			// This uses the platform default charset, unlike the ISO-8859-1 used by
			// stringToByteArray.
			byte[] bytes = input[i].getBytes();
			data.write(bytes, 0, bytes.length);
		}
		
		return data.toByteArray();
	}

	/**
	 * InputStream to byte array.
	 */
	public static byte[] inputStreamToByteArray(InputStream input)
		throws IOException, FileNotFoundException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Reads in 8192-byte chunks until end of stream, so the whole input is held in memory.
		byte[] buffer = new byte[8192];
		
		int length;
		while ((length = input.read(buffer)) != -1) {
			data.write(buffer, 0, length);
		}
		
		data.close();
		// This closes the caller's stream. When main reads from System.in, stdin is closed
		// afterwards.
		input.close();
		return data.toByteArray();
	}
	

	/**
	 * File to byte array.
	 */
	public static byte[] fileToByteArray(File input)
		throws IOException, FileNotFoundException
	{
		return inputStreamToByteArray(new FileInputStream(input));
	}

	/**
	 * File to string.
	 */
	public static String fileToString(File input)
		throws IOException, FileNotFoundException
	{
		return byteArrayToString(fileToByteArray(input));
	}

	/**
	 * String to byte array.
	 */
	public static byte[] stringToByteArray(String input)
		throws UnsupportedEncodingException {
	
		// ISO-8859-1 gives one byte per char. Chars above 255 cannot be encoded and become '?'.
		return input.getBytes("ISO8859_1");
	}

	/**
	 * Byte array to string.
	 */
	public static String byteArrayToString(byte[] input)
		throws UnsupportedEncodingException
	{
		// Every byte value maps to a char, so stringToByteArray gives back the same bytes.
		return new String(input, "ISO8859_1");
	}

	/**
	 * Byte array to hex string.
	 */
	public static String byteArrayToHex(byte[] input) {

		return Hex.toString(input);
	}

	/**
	 * Hex string to byte array.
	 */
	public static byte[] hexToByteArray(String input) {

		return Hex.fromString(input);
	}

	/**
	 * Byte array to Base64 string.
	 */
	public static String byteArrayToBase64(byte[] input)
	{
		return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(input);
	}

	/**
	 * Base64 string to byte array.
	 */
	public static byte[] base64ToByteArray(String input)
		throws IOException {

		return Base64.getMimeDecoder().decode(input);
	}

}
