/*
 * Stand-in for the SWT addition IHTMLAreaElement, the wrapper of MSHTML's interface of that name:
 * an AREA element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLAreaElement extends IDispatch {
	public static final GUID IIDIHTMLAreaElement = COM.IIDFromString("{3050F265-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLAreaElement(int address) {
		super(address);
	}
}
