/*
 * Stand-in for the SWT addition IHTMLHeaderElement, the wrapper of MSHTML's interface of that name:
 * a heading element (H1 to H6);
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLHeaderElement extends IDispatch {
	public static final GUID IIDIHTMLHeaderElement = COM.IIDFromString("{3050F1F6-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLHeaderElement(int address) {
		super(address);
	}
}
