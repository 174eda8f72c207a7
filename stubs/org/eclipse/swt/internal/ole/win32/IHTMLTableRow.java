/*
 * Stand-in for the SWT addition IHTMLTableRow, the wrapper of MSHTML's interface of that name:
 * a TR element: its indexes and cells;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableRow extends IDispatch {
	public static final GUID IIDIHTMLTableRow = COM.IIDFromString("{3050F23C-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$


	public IHTMLTableRow(int address) {
		super(address);
	}

}
