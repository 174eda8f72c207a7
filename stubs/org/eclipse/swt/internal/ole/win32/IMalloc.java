/*
 * Stand-in for the IMalloc wrapper of the COM task allocator (slot 5 Free).
 */
package org.eclipse.swt.internal.ole.win32;

public class IMalloc extends IUnknown {
	public IMalloc(int address) {
		super(address);
	}

	public void free(int pv) {
		call(5, new int[] {pv});
	}
}
