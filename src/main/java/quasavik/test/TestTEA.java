/*
 * Runs two JUnit 3 checks against TEA.getInfo. Each builds a fresh TEA, looks up one account key
 * and compares the returned TEAInfo's surname, first name, full phone number, internal extension
 * and room with fixed strings, so both depend on the directory data TEA reads.
 */
package quasavik.test;

import quasavik.tea.TEA;
import quasavik.tea.TEAException;
import quasavik.tea.TEAInfo;
import quasavik.tea.TEANotFoundException;

import junit.framework.TestCase;

/**
 * Junit-Testcase für quasavik.tea.TEA
 */
public class TestTEA extends TestCase {

	/**
	 * JUnit 3 passes the test method name through so the runner can create one instance per test
	 * method.
	 */
	public TestTEA(String name) {
		super(name);
	}

	/**
	 * Testet TEA.getInfo()
	 */
	public void testInfo1() throws TEAException, TEANotFoundException {
		TEA tea = new TEA();
		TEAInfo info = tea.getInfo("beispiel-a");
		assertEquals("Beispiel", info.getNachname());
		assertEquals("Anna", info.getVorname());
		assertEquals("+49 1888 644 1111", info.getTelefon());
		assertEquals("1111", info.getTelefonIntern());
		assertEquals("MA05-140", info.getZimmer());
	}

	/**
	 * Testet TEA.getInfo() mit weiteren Daten
	 */
	public void testInfo2() throws TEAException, TEANotFoundException {
		TEA tea = new TEA();
		TEAInfo info = tea.getInfo("muster-m");
		assertEquals("Muster", info.getNachname());
		assertEquals("Max", info.getVorname());
		// In both cases the expected internal extension equals the last four digits of the full
		// number.
		assertEquals("+49 1888 644 2222", info.getTelefon());
		assertEquals("2222", info.getTelefonIntern());
		assertEquals("B247", info.getZimmer());
	}

}
