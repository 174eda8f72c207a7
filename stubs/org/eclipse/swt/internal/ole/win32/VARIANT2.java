/*
 * Stand-in for the SWT addition VARIANT2: a VARIANT block in the simulated address space, filled
 * from a Variant2 or left empty for an out-argument.
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;

public class VARIANT2 {
	public int pData;

	public VARIANT2() {
		pData = Memory.alloc(Variant.sizeof);
	}

	public VARIANT2(Variant2 value) {
		this();
		value.getData(pData);
	}

	public void dispose() {
		if (pData != 0) {
			Variant2.clear(pData);
			Memory.free(pData);
			pData = 0;
		}
	}
}
