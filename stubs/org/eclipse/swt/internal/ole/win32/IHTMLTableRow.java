/*
 * Stand-in for the SWT addition IHTMLTableRow, the wrapper of MSHTML's interface of that name:
 * a TR element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableRow extends IDispatch {
	public static final GUID IIDIHTMLTableRow = COM.IIDFromString("{3050F23C-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTableRow(int address) {
		super(address);
	}
}
