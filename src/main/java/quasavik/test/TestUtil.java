/*
 * Checks static constants and helpers of Util with JUnit 3: host and path constants, decrypted
 * stored passwords, swapping home paths and $HOME, shortening and cleaning names, validating SAS
 * names, server detection and drive path building. The tests share no state, and setUp and
 * tearDown do nothing.
 */
package quasavik.test;

import quasavik.debug.Debug;
import quasavik.sas.CryptoUtils;
import quasavik.sas.Util;

import junit.framework.TestCase;

/**
 * Testcases für Klasse Util.
 *
 */
public class TestUtil extends TestCase {


	public TestUtil(String name) {
		super(name);
	}

	public static void main (String[] args) {
		// Opens JUnit's Swing runner for this class instead of a text runner.
		junit.swingui.TestRunner.run(quasavik.test.TestUtil.class);
	}

	protected void setUp() {
	}

	protected void tearDown() {
	}

	/**
	 * Testet einige Konstanten der Klasse quasavik.sas.Util
	 */
	public void testKonstante() {
		assertEquals("sas-01.example", Util.HOST);
		assertEquals("http://sas-01.example", Util.WEB_HOST);

		assertEquals("/sas/anwender/", Util.USER_PATH);
		assertEquals("/sas/gruppen/", Util.GROUP_PATH);
		
		assertEquals("<PSEUDO_A_PASSWORD>", CryptoUtils.decrypt(Util.PSEUDO_A));
		assertEquals("<PSEUDO_R_PASSWORD>", CryptoUtils.decrypt(Util.PSEUDO_R));
	}

	public void testReplaceHOME() {
		// The one-argument form must pick a user on its own, while the two-argument form uses the
		// given name: $HOME/test/xxAAx with test-xx gives /sas/anwender/test-xx/test/xxAAx.
		assertEquals("", "/sas/anwender/muster-m/test/xxxx", Util.replaceHOME("$HOME/test/xxxx"));
		assertEquals("", "/sas/anwender/test-xx/test/xxAAx", Util.replaceHOME("$HOME/test/xxAAx", "test-xx"));
	}

	public void testReplaceUserPath() {
		// Inverse of replaceHOME: the user's directory under USER_PATH collapses back to $HOME.
		assertEquals("$HOME/test/xxxx", Util.replaceUserPath("/sas/anwender/muster-m/test/xxxx"));
		assertEquals("$HOME/test/xxAAx", Util.replaceUserPath("/sas/anwender/test-xx/test/xxAAx", "test-xx"));
	}

	public void testNormalizeLibName() {
		// Null and empty fall back to WORK; longer names keep only their first 8 characters, so 11
		// x become 8.
		assertEquals("WORK", Util.normalizeLibName(null));
		assertEquals("WORK", Util.normalizeLibName(""));
		assertEquals("x1", Util.normalizeLibName("x1"));
		assertEquals("xxxxxxxx", Util.normalizeLibName("xxxxxxxxxxx"));
	}

	public void testNormalizeSasName() {
		assertEquals(null, Util.normalizeSasName(null));
		assertEquals("", Util.normalizeSasName(""));
		
		assertEquals("a", Util.normalizeSasName("a"));
		assertEquals("ABCD", Util.normalizeSasName("ABCD"));
		assertEquals("ABCD22", Util.normalizeSasName("ABCD22"));
		assertEquals("xxxxxxxx000001", Util.normalizeSasName("xxxxxxxx000001"));
		// Per these cases, inner spaces and # vanish, umlauts become their base letter, and a
		// leading space or digit yields one leading underscore.
		assertEquals("AA", Util.normalizeSasName("A A"));
		assertEquals("_", Util.normalizeSasName("  ##"));
		assertEquals("_adAAuuOO", Util.normalizeSasName(" adÄÄ üü ÖÖ "));
		assertEquals("_234sder", Util.normalizeSasName("234 sder"));
		
		String test, result;

		// erst ein Unterstrich, dann nur 31 Zeichen, da der Name auf 32 Zeichen
		// gekuerzt wird
		test = "_1abcdaaaaaaaaaaaaaaaaaaaaaaaaab";
		// The input starts with a digit, so the underscore plus the first 31 characters fill the
		// 32-character limit.
		result = Util.normalizeSasName("1abcdaaaaaaaaaaaaaaaaaaaaaaaaabbbbbbbb");
		Debug.println("test  ="+test+"!");
		Debug.println("result="+result+"!");
		assertEquals(test, result);
		
		test = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaabb";
		// Without a prefix the first 32 characters are kept, dropping six of the eight b.
		result = Util.normalizeSasName("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaabbbbbbbb");
		Debug.println("test  ="+test+"!");
		Debug.println("result="+result+"!");
		assertEquals(test, result);
	}

	public void testIsSasName() {
		assertFalse(Util.isSasName(null));
		assertFalse(Util.isSasName(""));

		assertTrue(Util.isSasName("_"));
		assertTrue(Util.isSasName("a"));
		assertTrue(Util.isSasName("AB233CD"));
		// 32 characters pass and 33 fail; a name must start with a letter or underscore.
		assertTrue(Util.isSasName("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"));

		assertFalse(Util.isSasName("   "));
		assertFalse(Util.isSasName("$asd"));
		assertFalse(Util.isSasName("2sd"));

		assertFalse(Util.isSasName("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"));
	}

	/**
	 * Testet, dass der Test nicht als Server erkannt wird.
	 */
	public void testIsServer() {
		assertEquals(false, Util.isServer());
	}

	/**
	 * Testet getServerPath mit dem Laufwerk t.
	 */
	public void testGetServerPath() {
		// Slashes turn into backslashes behind the drive letter and a colon, giving
		// t:\test\alte_scripts\vid4anw_link.sh.
		Debug.println("pfad="+Util.getServerPath("test/alte_scripts/vid4anw_link.sh", "t"));
		assertEquals("t:\\test\\alte_scripts\\vid4anw_link.sh", 
			Util.getServerPath("test/alte_scripts/vid4anw_link.sh", "t"));
	}
}
