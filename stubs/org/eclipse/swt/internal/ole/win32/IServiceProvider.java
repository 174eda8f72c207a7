/*
 * Stand-in for the IServiceProvider wrapper (slot 3 QueryService).
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;

/**
 * Calls slot 3 in the simulated address space, not a native COM object.
 */
public class IServiceProvider extends IUnknown {
	public static final GUID IIDIServiceProvider = COM.IIDIServiceProvider;

	public IServiceProvider(int address) {
		super(address);
	}

	public int QueryService(GUID guidService, GUID riid, int[] ppvObject) {
		int service = COM.allocGUID(guidService);
		int iid = COM.allocGUID(riid);
		try {
			return callOut(3, new int[] {service, iid}, ppvObject);
		} finally {
			Memory.free(service);
			Memory.free(iid);
		}
	}
}
