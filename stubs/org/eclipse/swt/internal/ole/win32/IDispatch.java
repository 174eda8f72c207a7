/*
 * Stand-in for SWT's win32 IDispatch wrapper (slots 5 GetIDsOfNames, 6 Invoke), over the
 * simulated address space.
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;

public class IDispatch extends IUnknown {
	public IDispatch(int address) {
		super(address);
	}

	/** rgszNames: the names; rgDispId receives one id per name. */
	public int GetIDsOfNames(GUID riid, String[] rgszNames, int cNames, int lcid, int[] rgDispId) {
		int names = Memory.alloc(4 * cNames);
		int ids = Memory.alloc(4 * cNames);
		try {
			for (int i = 0; i < cNames; i++) Memory.writeInt(names + 4 * i, Memory.allocWideString(rgszNames[i]));
			int rc = call(5, new int[] {0, names, cNames, lcid, ids});
			Memory.readInts(ids, rgDispId, 4 * cNames);
			return rc;
		} finally {
			for (int i = 0; i < cNames; i++) Memory.free(Memory.readInt(names + 4 * i));
			Memory.free(names);
			Memory.free(ids);
		}
	}

	/** pDispParams is the address of a DISPPARAMS (rgvarg, rgdispidNamedArgs, cArgs, cNamedArgs). */
	public int Invoke(int dispIdMember, GUID riid, int lcid, int dwFlags, int pDispParams, int pVarResult, int pExcepInfo, int[] pArgErr) {
		return call(6, new int[] {dispIdMember, 0, lcid, dwFlags, pDispParams, pVarResult, pExcepInfo, 0});
	}
}
