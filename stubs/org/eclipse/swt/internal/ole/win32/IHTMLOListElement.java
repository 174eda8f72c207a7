/*
 * Stand-in for the SWT addition IHTMLOListElement, the wrapper of MSHTML's interface of that name:
 * an OL element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLOListElement extends IDispatch {
	public static final GUID IIDIHTMLOListElement = COM.IIDFromString("{3050F1DE-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLOListElement(int address) {
		super(address);
	}
}
