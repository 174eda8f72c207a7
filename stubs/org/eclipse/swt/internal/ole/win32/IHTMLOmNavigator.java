/*
 * Stand-in for the SWT addition IHTMLOmNavigator, the wrapper of MSHTML's interface of that name:
 * the window's navigator: application name, version and user agent;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLOmNavigator extends IDispatch {
	public static final GUID IIDIHTMLOmNavigator = COM.IIDFromString("{FECEAAA5-8405-11CF-8BA1-00AA00476DA6}"); //$NON-NLS-1$

	public static final int GET_USERAGENT = 10;

	public IHTMLOmNavigator(int address) {
		super(address);
	}

	public int getUserAgent(int[] pbstr) {
		return callOut(GET_USERAGENT, new int[0], pbstr);
	}
}
