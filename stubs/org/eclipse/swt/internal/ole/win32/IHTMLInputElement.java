/*
 * Stand-in for the SWT addition IHTMLInputElement, the wrapper of MSHTML's interface of that name:
 * an INPUT element: select;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLInputElement extends IDispatch {
	public static final GUID IIDIHTMLInputElement = COM.IIDFromString("{3050F5D2-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int SELECT = 22;

	public IHTMLInputElement(int address) {
		super(address);
	}

	public int select() {
		return call(SELECT, new int[0]);
	}
}
