/*
 * Stand-in for the SWT addition IHTMLElementCollection, the wrapper of MSHTML's interface of that name:
 * a live collection of elements;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLElementCollection extends IDispatch {
	public static final GUID IIDIHTMLElementCollection = COM.IIDFromString("{3050F21F-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_LENGTH = 9;
	public static final int ITEM = 11;
	public static final int TAGS = 12;

	public IHTMLElementCollection(int address) {
		super(address);
	}

	public int getLength(int[] plLength) {
		return callOut(GET_LENGTH, new int[0], plLength);
	}

	public int item(int pvarName, int pvarIndex, int[] ppDispatch) {
		return callOut(ITEM, new int[] {pvarName, pvarIndex}, ppDispatch);
	}

	public int tags(int pvarTagName, int[] ppCollection) {
		return callOut(TAGS, new int[] {pvarTagName}, ppCollection);
	}
}
