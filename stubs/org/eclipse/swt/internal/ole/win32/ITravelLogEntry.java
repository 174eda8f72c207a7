/*
 * Stand-in for the ITravelLogEntry wrapper (slots 3 GetTitle, 4 GetURL); the strings come from the
 * COM task allocator and are freed here.
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;

public class ITravelLogEntry extends IUnknown {
	public ITravelLogEntry(int address) {
		super(address);
	}

	public int GetTitle(String[] value) {
		return string(3, value);
	}

	public int GetURL(String[] value) {
		return string(4, value);
	}

	private int string(int slot, String[] value) {
		int[] psz = new int[1];
		int rc = callOut(slot, new int[0], psz);
		value[0] = Memory.readWideString(psz[0]);
		if (psz[0] != 0) COM.CoTaskMemFree(psz[0]);
		return rc;
	}
}
