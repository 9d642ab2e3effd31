/*
 * Swing text document that silently drops every character except ASCII letters and a fixed set of
 * further lowercase-folded code points. insertString runs each inserted string through isCharValid
 * and inserts only the survivors, while isStringValid applies the same test to a whole string
 * without changing the document.
 */
package quasavik.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PlainDocument Implementation zum Erstellen eines Documentes, das nur
 * Buchstaben des lateinischen Alphabets (einschließlich einiger Sonderzeichen
 * wie Umlaute und Akzente) zulässt.
 */
public class LetterOnlyDocument extends PlainDocument {

	public LetterOnlyDocument() {
	}

	/**
	 * Invalid characters are removed instead of rejecting the whole insert: pasting "Ab1c" inserts
	 * "Abc" at offset.
	 */
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// Null or empty input leaves the document untouched.
		if (str == null || str.length() <= 0) {
			return;
		}

		char[] newChars = str.toCharArray();
		StringBuffer goodCharBuffer = new StringBuffer();

		for (int i = 0; i < newChars.length; i++) {
			if (isCharValid(newChars[i])) {
				goodCharBuffer.append(newChars[i]);
			}
		}

		String goodString = goodCharBuffer.toString();
		// If nothing survives, for example when "123" is typed, super is not called at all, so no
		// change is made.
		if (goodString.length() > 0) {
			super.insertString(offset, goodString, a);
		}
	}

	public boolean isCharValid(char c) {
		// Each character is folded with toLowerCase before the tests, so 'Q' passes as 'q' and
		// uppercase forms of the listed code points pass too; digits, spaces and punctuation fail.
		return ((Character.toLowerCase(c) >= 'a' && Character.toLowerCase(c) <= 'z')
				|| Character.toLowerCase(c) == '\u00e0' || Character.toLowerCase(c) == '\u00e1'
				|| Character.toLowerCase(c) == '\u00e2' || Character.toLowerCase(c) == '\u00e4'
				|| Character.toLowerCase(c) == '\u00e3' || Character.toLowerCase(c) == '\u00e6'
				|| Character.toLowerCase(c) == '\u00e9' || Character.toLowerCase(c) == '\u00e8'
				|| Character.toLowerCase(c) == '\u00ea' || Character.toLowerCase(c) == '\u00eb'
				|| Character.toLowerCase(c) == '\u00ec' || Character.toLowerCase(c) == '\u00ed'
				|| Character.toLowerCase(c) == '\u00ee' || Character.toLowerCase(c) == '\u00ef'
				|| Character.toLowerCase(c) == '\u00f2' || Character.toLowerCase(c) == '\u00f3'
				|| Character.toLowerCase(c) == '\u00f4' || Character.toLowerCase(c) == '\u00f6'
				|| Character.toLowerCase(c) == '\u00f5' || Character.toLowerCase(c) == '\u00f8'
				|| Character.toLowerCase(c) == '\u00f9' || Character.toLowerCase(c) == '\u00fa'
				|| Character.toLowerCase(c) == '\u00fb' || Character.toLowerCase(c) == '\u00fc'
				|| Character.toLowerCase(c) == '\u00fd' || Character.toLowerCase(c) == '\u00ff'
				|| Character.toLowerCase(c) == '\u00f0' || Character.toLowerCase(c) == '\u00e7'
				|| Character.toLowerCase(c) == '\u00f1' || Character.toLowerCase(c) == '\u00df');
	}

	/**
	 * Null yields false, while an empty string yields true because the loop never runs.
	 */
	public boolean isStringValid(String str) {
		if (str == null) {
			return false;
		}

		char[] newChars = str.toCharArray();

		for (int i = 0; i < newChars.length; i++) {
			if (!isCharValid(newChars[i])) {
				return false;
			}
		}

		return true;
	}
}
