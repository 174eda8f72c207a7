/*
 * Stand-in for the SWT addition IHTMLTextAreaElement, the wrapper of MSHTML's interface of that name:
 * a TEXTAREA element: select;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTextAreaElement extends IDispatch {
	public static final GUID IIDIHTMLTextAreaElement = COM.IIDFromString("{3050F2AA-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int SELECT = 19;

	public IHTMLTextAreaElement(int address) {
		super(address);
	}

	public int select() {
		return call(SELECT, new int[0]);
	}
}
