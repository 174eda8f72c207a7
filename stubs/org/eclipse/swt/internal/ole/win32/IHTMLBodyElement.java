/*
 * Stand-in for the SWT addition IHTMLBodyElement, the wrapper of MSHTML's interface of that name:
 * the BODY element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLBodyElement extends IDispatch {
	public static final GUID IIDIHTMLBodyElement = COM.IIDFromString("{3050F1D8-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLBodyElement(int address) {
		super(address);
	}
}
