/*
 * Stand-in for the SWT addition IHTMLFormElement, the wrapper of MSHTML's interface of that name:
 * a FORM element: its controls, submit, reset, length;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLFormElement extends IDispatch {
	public static final GUID IIDIHTMLFormElement = COM.IIDFromString("{3050F1F7-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int SUBMIT = 24;
	public static final int GET_LENGTH = 27;

	public IHTMLFormElement(int address) {
		super(address);
	}

	public int submit() {
		return call(SUBMIT, new int[0]);
	}

	public int getLength(int[] plLength) {
		return callOut(GET_LENGTH, new int[0], plLength);
	}
}
