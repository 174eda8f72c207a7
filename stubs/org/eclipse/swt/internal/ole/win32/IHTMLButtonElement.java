/*
 * Stand-in for the SWT addition IHTMLButtonElement, the wrapper of MSHTML's interface of that name:
 * a BUTTON element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLButtonElement extends IDispatch {
	public static final GUID IIDIHTMLButtonElement = COM.IIDFromString("{3050F2BB-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLButtonElement(int address) {
		super(address);
	}
}
