/*
 * Stand-in for the SWT addition IHTMLHtmlElement, the wrapper of MSHTML's interface of that name:
 * the HTML element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLHtmlElement extends IDispatch {
	public static final GUID IIDIHTMLHtmlElement = COM.IIDFromString("{3050F81C-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLHtmlElement(int address) {
		super(address);
	}
}
