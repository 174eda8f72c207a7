/*
 * Stand-in for the SWT addition IHTMLStyleElement, the wrapper of MSHTML's interface of that name:
 * a STYLE element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLStyleElement extends IDispatch {
	public static final GUID IIDIHTMLStyleElement = COM.IIDFromString("{3050F375-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLStyleElement(int address) {
		super(address);
	}
}
