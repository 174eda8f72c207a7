/*
 * Stand-in for SWT's win32 IOleObject wrapper, with the calls the project makes.
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.SIZE;

/**
 * Calls the object's vtable slots in the simulated address space, unlike SWT, which calls a native
 * COM object; strings and SIZE values are copied into blocks that are freed after each call.
 */
public class IOleObject extends IUnknown {
	public IOleObject(int address) {
		super(address);
	}

	public int SetClientSite(int pClientSite) {
		return call(3, new int[] {pClientSite});
	}

	public int SetHostNames(String szContainerApp, String szContainerObj) {
		int app = szContainerApp == null ? 0 : Memory.allocWideString(szContainerApp);
		int obj = szContainerObj == null ? 0 : Memory.allocWideString(szContainerObj);
		try {
			return call(5, new int[] {app, obj});
		} finally {
			Memory.free(app);
			Memory.free(obj);
		}
	}

	public int Close(int dwSaveOption) {
		return call(6, new int[] {dwSaveOption});
	}

	public int DoVerb(int iVerb, int lpmsg, int pActiveSite, int lindex, int hwndParent, int lprcPosRect) {
		return call(11, new int[] {iVerb, lpmsg, pActiveSite, lindex, hwndParent, lprcPosRect});
	}

	public int SetExtent(int dwDrawAspect, SIZE sizel) {
		int p = Memory.alloc(SIZE.sizeof);
		try {
			Memory.writeInt(p, sizel.cx);
			Memory.writeInt(p + 4, sizel.cy);
			return call(17, new int[] {dwDrawAspect, p});
		} finally {
			Memory.free(p);
		}
	}

	public int GetExtent(int dwDrawAspect, SIZE sizel) {
		int p = Memory.alloc(SIZE.sizeof);
		try {
			int rc = call(18, new int[] {dwDrawAspect, p});
			sizel.cx = Memory.readInt(p);
			sizel.cy = Memory.readInt(p + 4);
			return rc;
		} finally {
			Memory.free(p);
		}
	}
}
