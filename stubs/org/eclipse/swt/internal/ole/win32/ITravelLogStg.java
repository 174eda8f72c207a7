/*
 * Stand-in for the ITravelLogStg wrapper (slots 4 TravelTo, 7 GetCount, 9 GetRelativeEntry).
 */
package org.eclipse.swt.internal.ole.win32;

/**
 * Calls vtable slots of an object in the simulated address space rather than a native COM object.
 */
public class ITravelLogStg extends IUnknown {
	public static final GUID SID_STravelLogCursor = COM.IIDFromString("{7EBFDD80-AD18-11D3-A4C5-00C04F72D6B8}"); //$NON-NLS-1$
	public static final GUID IIDITravelLogStg = COM.IIDFromString("{7EBFDD80-AD18-11D3-A4C5-00C04F72D6B8}"); //$NON-NLS-1$

	public ITravelLogStg(int address) {
		super(address);
	}

	public int TravelTo(ITravelLogEntry entry) {
		return call(4, new int[] {entry == null ? 0 : entry.getAddress()});
	}

	public int GetCount(int flags, int[] pcEntries) {
		return callOut(7, new int[] {flags}, pcEntries);
	}

	public int GetRelativeEntry(int offset, ITravelLogEntry[] entry) {
		int[] p = new int[1];
		int rc = callOut(9, new int[] {offset}, p);
		entry[0] = p[0] == 0 ? null : new ITravelLogEntry(p[0]);
		return rc;
	}
}
