/*
 * Stand-in for the IMoniker wrapper the project imports (slot 20 GetDisplayName).
 */
package org.eclipse.swt.internal.ole.win32;

public class IMonikerNew extends IUnknown {
	public IMonikerNew(int address) {
		super(address);
	}

	public int GetDisplayName(int pbc, int pmkToLeft, int[] ppszDisplayName) {
		return callOut(20, new int[] {pbc, pmkToLeft}, ppszDisplayName);
	}
}
