/*
 * Stand-in for the SWT addition IHTMLLinkElement, the wrapper of MSHTML's interface of that name:
 * a LINK element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLLinkElement extends IDispatch {
	public static final GUID IIDIHTMLLinkElement = COM.IIDFromString("{3050F205-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLLinkElement(int address) {
		super(address);
	}
}
