/*
 * Stand-in for the SWT addition IHTMLEventObj, the wrapper of MSHTML's interface of that name:
 * the event object: source element, modifier keys, return value, cancelBubble, keyCode, type;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLEventObj extends IDispatch {
	public static final GUID IIDIHTMLEventObj = COM.IIDFromString("{3050F32D-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_SRCELEMENT = 7;
	public static final int GET_ALTKEY = 8;
	public static final int PUT_RETURNVALUE = 11;
	public static final int PUT_CANCELBUBBLE = 13;
	public static final int PUT_KEYCODE = 17;
	public static final int GET_KEYCODE = 18;
	public static final int GET_TYPE = 20;

	public IHTMLEventObj(int address) {
		super(address);
	}

	public int getSrcElement(int[] ppElement) {
		return callOut(GET_SRCELEMENT, new int[0], ppElement);
	}

	public int getAltKey(int[] pfAlt) {
		return callOut(GET_ALTKEY, new int[0], pfAlt);
	}

	public int setReturnValue(int pvarValue) {
		return call(PUT_RETURNVALUE, new int[] {pvarValue});
	}

	public int setCancelBubble(int fCancel) {
		return call(PUT_CANCELBUBBLE, new int[] {fCancel});
	}

	public int setKeyCode(int lKeyCode) {
		return call(PUT_KEYCODE, new int[] {lKeyCode});
	}

	public int getKeyCode(int[] plKeyCode) {
		return callOut(GET_KEYCODE, new int[0], plKeyCode);
	}

	public int getType(int[] pbstr) {
		return callOut(GET_TYPE, new int[0], pbstr);
	}
}
