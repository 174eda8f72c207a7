/*
 * Stand-in for the SWT addition IHTMLAttributeCollection, the wrapper of MSHTML's interface of that name:
 * the attributes of an element;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLAttributeCollection extends IDispatch {
	public static final GUID IIDIHTMLAttributeCollection = COM.IIDFromString("{3050F4C3-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_LENGTH = 7;
	public static final int ITEM = 9;

	public IHTMLAttributeCollection(int address) {
		super(address);
	}

	public int getLength(int[] plLength) {
		return callOut(GET_LENGTH, new int[0], plLength);
	}

	public int item(int pvarName, int[] ppAttribute) {
		return callOut(ITEM, new int[] {pvarName}, ppAttribute);
	}
}
