/*
 * Stand-in for the SWT addition IHTMLTable, the wrapper of MSHTML's interface of that name:
 * a TABLE element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTable extends IDispatch {
	public static final GUID IIDIHTMLTable = COM.IIDFromString("{3050F21E-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTable(int address) {
		super(address);
	}
}
