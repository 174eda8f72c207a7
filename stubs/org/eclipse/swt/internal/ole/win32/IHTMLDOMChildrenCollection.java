/*
 * Stand-in for the SWT addition IHTMLDOMChildrenCollection, the wrapper of MSHTML's interface of that name:
 * the child nodes of a node;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDOMChildrenCollection extends IDispatch {
	public static final GUID IIDIHTMLDOMChildrenCollection = COM.IIDFromString("{3050F5AB-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_LENGTH = 7;
	public static final int ITEM = 9;

	public IHTMLDOMChildrenCollection(int address) {
		super(address);
	}

	public int getLength(int[] plLength) {
		return callOut(GET_LENGTH, new int[0], plLength);
	}

	public int item(int lIndex, int[] ppNode) {
		return callOut(ITEM, new int[] {lIndex}, ppNode);
	}
}
