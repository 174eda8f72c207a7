/*
 * Stand-in for the SWT addition IHTMLTableCell, the wrapper of MSHTML's interface of that name:
 * a TD or TH element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableCell extends IDispatch {
	public static final GUID IIDIHTMLTableCell = COM.IIDFromString("{3050F23D-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTableCell(int address) {
		super(address);
	}
}
