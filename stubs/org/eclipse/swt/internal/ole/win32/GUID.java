/*
 * Stand-in for SWT's win32 GUID structure: 16 bytes in the simulated address space.
 */
package org.eclipse.swt.internal.ole.win32;

/**
 * Holds a GUID's four fields and prints them in uppercase registry form.
 */
public class GUID {
	public int Data1;
	public short Data2;
	public short Data3;
	public byte[] Data4 = new byte[8];
	public static final int sizeof = 16;

	public String toString() {
		StringBuffer s = new StringBuffer("{"); //$NON-NLS-1$
		s.append(hex(Data1, 8)).append('-').append(hex(Data2 & 0xffff, 4)).append('-').append(hex(Data3 & 0xffff, 4)).append('-');
		for (int i = 0; i < 8; i++) {
			if (i == 2) s.append('-');
			s.append(hex(Data4[i] & 0xff, 2));
		}
		return s.append('}').toString().toUpperCase();
	}

	private static String hex(int v, int digits) {
		String h = Integer.toHexString(v);
		while (h.length() < digits) h = "0" + h; //$NON-NLS-1$
		return h;
	}
}
