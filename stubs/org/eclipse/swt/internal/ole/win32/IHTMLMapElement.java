/*
 * Stand-in for the SWT addition IHTMLMapElement, the wrapper of MSHTML's interface of that name:
 * a MAP element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLMapElement extends IDispatch {
	public static final GUID IIDIHTMLMapElement = COM.IIDFromString("{3050F266-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLMapElement(int address) {
		super(address);
	}
}
