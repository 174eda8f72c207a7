/*
 * Stand-in for SWT's win32 OleAutomation: late-bound calls through the IDispatch of an object in
 * the simulated address space, with DISPPARAMS and VARIANTs marshalled into memory.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.internal.win32.Memory;

public final class OleAutomation {
	IDispatch objIDispatch;

	public OleAutomation(OleControlSite clientSite) {
		if (clientSite == null || clientSite.objIUnknown == null) OLE.error(OLE.ERROR_INVALID_INTERFACE_ADDRESS);
		int[] ppv = new int[1];
		int rc = clientSite.objIUnknown.QueryInterface(COM.IIDIDispatch, ppv);
		if (rc != COM.S_OK || ppv[0] == 0) OLE.error(OLE.ERROR_CANNOT_CREATE_OBJECT, rc);
		objIDispatch = new IDispatch(ppv[0]);
	}

	public OleAutomation(IDispatch idispatch) {
		if (idispatch == null) OLE.error(OLE.ERROR_INVALID_INTERFACE_ADDRESS);
		objIDispatch = new IDispatch(idispatch.getAddress());
		objIDispatch.AddRef();
	}

	public void dispose() {
		if (objIDispatch != null) objIDispatch.Release();
		objIDispatch = null;
	}

	/** The ids of a member and its named parameters, or null when a name is unknown. */
	public int[] getIDsOfNames(String[] names) {
		int[] ids = new int[names.length];
		int rc = objIDispatch.GetIDsOfNames(null, names, names.length, 0, ids);
		return rc == COM.S_OK ? ids : null;
	}

	public Variant getProperty(int dispIdMember) {
		return call(dispIdMember, COM.DISPATCH_PROPERTYGET, null, null);
	}

	public boolean setProperty(int dispIdMember, Variant rgvarg) {
		return call(dispIdMember, COM.DISPATCH_PROPERTYPUT, new Variant[] {rgvarg}, new int[] {-3}) != null;
	}

	public Variant invoke(int dispIdMember) {
		return call(dispIdMember, COM.DISPATCH_METHOD, null, null);
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		return call(dispIdMember, COM.DISPATCH_METHOD, rgvarg, null);
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs) {
		return call(dispIdMember, COM.DISPATCH_METHOD, rgvarg, rgdispidNamedArgs);
	}

	/** Returns the result, VT_EMPTY when there is none, or null when the call failed. */
	private Variant call(int dispIdMember, int flags, Variant[] args, int[] named) {
		int count = args == null ? 0 : args.length;
		int namedCount = named == null ? 0 : named.length;
		int params = Memory.alloc(16);
		int rgvarg = count == 0 ? 0 : Memory.alloc(Variant.sizeof * count);
		int rgnamed = namedCount == 0 ? 0 : Memory.alloc(4 * namedCount);
		int result = Memory.alloc(Variant.sizeof);
		try {
			// arguments go in reverse order, as in DISPPARAMS
			for (int i = 0; i < count; i++) args[i].getData(rgvarg + Variant.sizeof * (count - 1 - i));
			for (int i = 0; i < namedCount; i++) Memory.writeInt(rgnamed + 4 * (namedCount - 1 - i), named[i]);
			Memory.writeInt(params, rgvarg);
			Memory.writeInt(params + 4, rgnamed);
			Memory.writeInt(params + 8, count);
			Memory.writeInt(params + 12, namedCount);
			int rc = objIDispatch.Invoke(dispIdMember, null, 0, flags, params, result, 0, null);
			if (rc != COM.S_OK) return null;
			Variant v = new Variant();
			v.setData(result);
			return v;
		} finally {
			for (int i = 0; i < count; i++) Variant.clear(rgvarg + Variant.sizeof * i);
			Variant.clear(result);
			Memory.free(params);
			Memory.free(rgvarg);
			Memory.free(rgnamed);
			Memory.free(result);
		}
	}
}
