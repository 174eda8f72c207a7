/*
 * Stand-in for the SWT addition IHTMLTableSection, the wrapper of MSHTML's interface of that name:
 * a THEAD, TBODY or TFOOT element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableSection extends IDispatch {
	public static final GUID IIDIHTMLTableSection = COM.IIDFromString("{3050F23B-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTableSection(int address) {
		super(address);
	}
}
