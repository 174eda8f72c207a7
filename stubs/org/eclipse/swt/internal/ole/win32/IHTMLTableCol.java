/*
 * Stand-in for the SWT addition IHTMLTableCol, the wrapper of MSHTML's interface of that name:
 * a COL or COLGROUP element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableCol extends IDispatch {
	public static final GUID IIDIHTMLTableCol = COM.IIDFromString("{3050F23A-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTableCol(int address) {
		super(address);
	}
}
