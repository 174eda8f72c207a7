/*
 * Stand-in for the SWT addition IHTMLWindow2, the wrapper of MSHTML's interface of that name:
 * the window of a document: navigator, document, event;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLWindow2 extends IDispatch {
	public static final GUID IIDIHTMLWindow2 = COM.IIDFromString("{332C427E-26CB-11D0-B483-00C04FD90119}"); //$NON-NLS-1$

	public static final int GET_NAVIGATOR = 25;
	public static final int GET_DOCUMENT = 52;

	public IHTMLWindow2(int address) {
		super(address);
	}

	public int getNavigator(int[] ppNavigator) {
		return callOut(GET_NAVIGATOR, new int[0], ppNavigator);
	}

	public int getDocument(int[] ppDocument) {
		return callOut(GET_DOCUMENT, new int[0], ppDocument);
	}

}
