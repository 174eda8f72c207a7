/*
 * Stand-in for SWT's win32 IOleWindow wrapper (slot 3 GetWindow).
 */
package org.eclipse.swt.internal.ole.win32;

public class IOleWindow extends IUnknown {
	public IOleWindow(int address) {
		super(address);
	}

	public int GetWindow(int[] phwnd) {
		return callOut(3, new int[0], phwnd);
	}
}
