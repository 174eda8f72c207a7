/*
 * Stand-in for the SWT addition IHTMLBaseElement, the wrapper of MSHTML's interface of that name:
 * a BASE element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLBaseElement extends IDispatch {
	public static final GUID IIDIHTMLBaseElement = COM.IIDFromString("{3050F204-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLBaseElement(int address) {
		super(address);
	}
}
