/*
 * Stand-in for the SWT addition IHTMLUListElement, the wrapper of MSHTML's interface of that name:
 * a UL element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLUListElement extends IDispatch {
	public static final GUID IIDIHTMLUListElement = COM.IIDFromString("{3050F1DD-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLUListElement(int address) {
		super(address);
	}
}
