/*
 * Stand-in for the SWT addition IHTMLDListElement, the wrapper of MSHTML's interface of that name:
 * a DL element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDListElement extends IDispatch {
	public static final GUID IIDIHTMLDListElement = COM.IIDFromString("{3050F1F1-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLDListElement(int address) {
		super(address);
	}
}
