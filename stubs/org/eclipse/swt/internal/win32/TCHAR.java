/*
 * Stand-in for SWT's win32 TCHAR: a Unicode (UTF-16) character buffer as the wide Windows calls
 * take it. The code page is kept but, as in SWT's Unicode build, the text is always held as chars.
 */
package org.eclipse.swt.internal.win32;

public class TCHAR {
	public int codePage;
	public char[] chars;

	/** The size of one TCHAR in bytes (Unicode build). */
	public static final int sizeof = 2;

	public TCHAR(int codePage, int length) {
		this.codePage = codePage;
		chars = new char[length];
	}

	public TCHAR(int codePage, String string, boolean terminate) {
		this.codePage = codePage;
		int length = string.length();
		chars = new char[terminate ? length + 1 : length];
		string.getChars(0, length, chars, 0);
	}

	/** The buffer size in characters. */
	public int length() {
		return chars.length;
	}

	/** The number of characters before the first terminating zero (or the whole buffer). */
	public int strlen() {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == 0) return i;
		}
		return chars.length;
	}

	public String toString(int start, int length) {
		return new String(chars, start, length);
	}
}
