/*
 * Stand-in for the SWT addition IHTMLDOMNode2, the wrapper of MSHTML's interface of that name:
 * the second DOM node interface: the owner document;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDOMNode2 extends IDispatch {
	public static final GUID IIDIHTMLDOMNode2 = COM.IIDFromString("{3050F80B-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_OWNERDOCUMENT = 7;

	public IHTMLDOMNode2(int address) {
		super(address);
	}

	public int getOwnerDocument(int[] ppDocument) {
		return callOut(GET_OWNERDOCUMENT, new int[0], ppDocument);
	}
}
