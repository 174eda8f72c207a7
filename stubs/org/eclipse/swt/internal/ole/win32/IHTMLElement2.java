/*
 * Stand-in for the SWT addition IHTMLElement2, the wrapper of MSHTML's interface of that name:
 * the second element interface: focus, blur, event attachment, dir, getElementsByTagName;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLElement2 extends IDispatch {
	public static final GUID IIDIHTMLElement2 = COM.IIDFromString("{3050F434-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int FOCUS = 50;
	public static final int ATTACHEVENT = 66;
	public static final int DETACHEVENT = 67;
	public static final int PUT_DIR = 77;
	public static final int GET_DIR = 78;
	public static final int GETELEMENTSBYTAGNAME = 104;

	public IHTMLElement2(int address) {
		super(address);
	}

	public int focus() {
		return call(FOCUS, new int[0]);
	}

	public int attachEvent(int bstrEvent, int pDisp, int[] pfResult) {
		return callOut(ATTACHEVENT, new int[] {bstrEvent, pDisp}, pfResult);
	}

	public int detachEvent(int bstrEvent, int pDisp) {
		return call(DETACHEVENT, new int[] {bstrEvent, pDisp});
	}

	public int setDir(int bstr) {
		return call(PUT_DIR, new int[] {bstr});
	}

	public int getDir(int[] pbstr) {
		return callOut(GET_DIR, new int[0], pbstr);
	}

	public int getElementsByTagName(int bstrTagName, int[] ppCollection) {
		return callOut(GETELEMENTSBYTAGNAME, new int[] {bstrTagName}, ppCollection);
	}
}
