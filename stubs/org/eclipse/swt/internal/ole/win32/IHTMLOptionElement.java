/*
 * Stand-in for the SWT addition IHTMLOptionElement, the wrapper of MSHTML's interface of that name:
 * an OPTION element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLOptionElement extends IDispatch {
	public static final GUID IIDIHTMLOptionElement = COM.IIDFromString("{3050F211-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLOptionElement(int address) {
		super(address);
	}
}
