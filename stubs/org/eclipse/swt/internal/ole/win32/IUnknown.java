/*
 * Stand-in for SWT's win32 IUnknown wrapper: calls the COM object at an address of the simulated
 * address space by vtable slot (0 QueryInterface, 1 AddRef, 2 Release).
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;

public class IUnknown {
	protected int address;

	public IUnknown(int address) {
		this.address = address;
	}

	public int getAddress() {
		return address;
	}

	public int QueryInterface(GUID riid, int[] ppvObject) {
		int pGuid = COM.allocGUID(riid);
		int ppv = Memory.alloc(4);
		try {
			int rc = COM.VtblCall(0, address, new int[] {pGuid, ppv});
			ppvObject[0] = Memory.readInt(ppv);
			return rc;
		} finally {
			Memory.free(pGuid);
			Memory.free(ppv);
		}
	}

	public int AddRef() {
		return COM.VtblCall(1, address, new int[0]);
	}

	public int Release() {
		return COM.VtblCall(2, address, new int[0]);
	}

	/** Calls slot index with int arguments. */
	protected int call(int index, int[] args) {
		return COM.VtblCall(index, address, args);
	}

	/** Calls slot index with the given arguments followed by one out-pointer, read into out[0]. */
	protected int callOut(int index, int[] args, int[] out) {
		int p = Memory.alloc(4);
		try {
			int[] all = new int[args.length + 1];
			System.arraycopy(args, 0, all, 0, args.length);
			all[args.length] = p;
			int rc = COM.VtblCall(index, address, all);
			out[0] = Memory.readInt(p);
			return rc;
		} finally {
			Memory.free(p);
		}
	}
}
