/*
 * Stand-in for the SWT addition IHTMLFontElement, the wrapper of MSHTML's interface of that name:
 * a FONT element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLFontElement extends IDispatch {
	public static final GUID IIDIHTMLFontElement = COM.IIDFromString("{3050F1D9-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLFontElement(int address) {
		super(address);
	}
}
