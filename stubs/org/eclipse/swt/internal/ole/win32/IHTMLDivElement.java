/*
 * Stand-in for the SWT addition IHTMLDivElement, the wrapper of MSHTML's interface of that name:
 * a DIV element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDivElement extends IDispatch {
	public static final GUID IIDIHTMLDivElement = COM.IIDFromString("{3050F200-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLDivElement(int address) {
		super(address);
	}
}
