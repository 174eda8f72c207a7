/*
 * Stand-in for SWT's win32 COMObject: a Java object that lives at an address of the simulated
 * address space and is called by vtable slot, slot n running its public methodN(int[] args).
 */
package org.eclipse.swt.internal.ole.win32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.internal.win32.Memory;

public class COMObject implements Memory.Target {
	private int address;
	private final int[] argCounts;

	public COMObject(int[] argCounts) {
		this.argCounts = argCounts;
		address = Memory.place(this);
	}

	public int getAddress() {
		return address;
	}

	public void dispose() {
		if (address != 0) Memory.free(address);
		address = 0;
	}

	public int vtbl(int index, int[] args) {
		if (index >= argCounts.length) return COM.E_NOTIMPL;
		Method m;
		try {
			m = getClass().getMethod("method" + index, new Class[] {int[].class}); //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			return COM.E_NOTIMPL;
		}
		int[] a = new int[argCounts[index]];
		System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
		try {
			m.setAccessible(true);
			return ((Integer) m.invoke(this, new Object[] {a})).intValue();
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
