/*
 * Stand-in for the SWT addition IHTMLEventObj3, the wrapper of MSHTML's interface of that name:
 * the third event object interface: which of the left or right modifier keys is down;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLEventObj3 extends IDispatch {
	public static final GUID IIDIHTMLEventObj3 = COM.IIDFromString("{3050F680-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_SHIFTLEFT = 9;
	public static final int GET_CTRLLEFT = 13;

	public IHTMLEventObj3(int address) {
		super(address);
	}

	public int getShiftLeft(int[] pfShiftLeft) {
		return callOut(GET_SHIFTLEFT, new int[0], pfShiftLeft);
	}

	public int getCtrlLeft(int[] pfCtrlLeft) {
		return callOut(GET_CTRLLEFT, new int[0], pfCtrlLeft);
	}
}
