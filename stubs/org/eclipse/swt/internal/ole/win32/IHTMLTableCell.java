/*
 * Stand-in for the SWT addition IHTMLTableCell, the wrapper of MSHTML's interface of that name:
 * a TD or TH element: its index in the row;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableCell extends IDispatch {
	public static final GUID IIDIHTMLTableCell = COM.IIDFromString("{3050F23D-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$


	public IHTMLTableCell(int address) {
		super(address);
	}

}
