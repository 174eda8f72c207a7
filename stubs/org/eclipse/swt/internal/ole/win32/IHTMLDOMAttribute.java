/*
 * Stand-in for the SWT addition IHTMLDOMAttribute, the wrapper of MSHTML's interface of that name:
 * an attribute node: name, value, specified;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDOMAttribute extends IDispatch {
	public static final GUID IIDIHTMLDOMAttribute = COM.IIDFromString("{3050F4B0-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_NODENAME = 7;
	public static final int PUT_NODEVALUE = 8;
	public static final int GET_NODEVALUE = 9;
	public static final int GET_SPECIFIED = 10;

	public IHTMLDOMAttribute(int address) {
		super(address);
	}

	public int getNodeName(int[] pbstr) {
		return callOut(GET_NODENAME, new int[0], pbstr);
	}

	public int setNodeValue(int pvarValue) {
		return call(PUT_NODEVALUE, new int[] {pvarValue});
	}

	public int getNodeValue(int pvarValue) {
		return call(GET_NODEVALUE, new int[] {pvarValue});
	}

	public int getSpecified(int[] pfSpecified) {
		return callOut(GET_SPECIFIED, new int[0], pfSpecified);
	}
}
