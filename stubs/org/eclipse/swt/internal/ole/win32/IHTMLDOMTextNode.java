/*
 * Stand-in for the SWT addition IHTMLDOMTextNode, the wrapper of MSHTML's interface of that name:
 * a text node: data, length, splitText;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDOMTextNode extends IDispatch {
	public static final GUID IIDIHTMLDOMTextNode = COM.IIDFromString("{3050F4B1-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int PUT_DATA = 7;
	public static final int GET_DATA = 8;
	public static final int GET_LENGTH = 10;
	public static final int SPLITTEXT = 11;

	public IHTMLDOMTextNode(int address) {
		super(address);
	}

	public int setData(int bstr) {
		return call(PUT_DATA, new int[] {bstr});
	}

	public int getData(int[] pbstr) {
		return callOut(GET_DATA, new int[0], pbstr);
	}

	public int getLength(int[] plLength) {
		return callOut(GET_LENGTH, new int[0], plLength);
	}

	public int splitText(int offset, int[] ppNode) {
		return callOut(SPLITTEXT, new int[] {offset}, ppNode);
	}
}
