/*
 * Stand-in for the SWT addition IHTMLSelectElement, the wrapper of MSHTML's interface of that name:
 * a SELECT element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLSelectElement extends IDispatch {
	public static final GUID IIDIHTMLSelectElement = COM.IIDFromString("{3050F244-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLSelectElement(int address) {
		super(address);
	}
}
