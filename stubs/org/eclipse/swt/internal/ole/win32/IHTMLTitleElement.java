/*
 * Stand-in for the SWT addition IHTMLTitleElement, the wrapper of MSHTML's interface of that name:
 * the TITLE element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTitleElement extends IDispatch {
	public static final GUID IIDIHTMLTitleElement = COM.IIDFromString("{3050F322-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTitleElement(int address) {
		super(address);
	}
}
