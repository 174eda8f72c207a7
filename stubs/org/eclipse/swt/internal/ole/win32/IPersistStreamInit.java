/*
 * Stand-in for SWT's win32 IPersistStreamInit wrapper (slots 5 Load, 8 InitNew).
 */
package org.eclipse.swt.internal.ole.win32;

public class IPersistStreamInit extends IUnknown {
	public IPersistStreamInit(int address) {
		super(address);
	}

	public int Load(int pStm) {
		return call(5, new int[] {pStm});
	}

	public int InitNew() {
		return call(8, new int[0]);
	}
}
