/*
 * Stand-in for the SWT addition IHTMLBaseFontElement, the wrapper of MSHTML's interface of that name:
 * a BASEFONT element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLBaseFontElement extends IDispatch {
	public static final GUID IIDIHTMLBaseFontElement = COM.IIDFromString("{3050F202-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLBaseFontElement(int address) {
		super(address);
	}
}
