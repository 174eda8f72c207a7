/*
 * Stand-in for the SWT addition IHTMLBlockElement, the wrapper of MSHTML's interface of that name:
 * a block element (BLOCKQUOTE, DIR, PRE, Q);
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLBlockElement extends IDispatch {
	public static final GUID IIDIHTMLBlockElement = COM.IIDFromString("{3050F208-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLBlockElement(int address) {
		super(address);
	}
}
