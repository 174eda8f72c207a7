/*
 * Stand-in for the SWT addition IHTMLTable, the wrapper of MSHTML's interface of that name:
 * a TABLE element: rows, sections, caption and their creation and deletion;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTable extends IDispatch {
	public static final GUID IIDIHTMLTable = COM.IIDFromString("{3050F21E-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$


	public IHTMLTable(int address) {
		super(address);
	}

}
