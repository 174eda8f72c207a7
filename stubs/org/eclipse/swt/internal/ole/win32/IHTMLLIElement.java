/*
 * Stand-in for the SWT addition IHTMLLIElement, the wrapper of MSHTML's interface of that name:
 * an LI element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLLIElement extends IDispatch {
	public static final GUID IIDIHTMLLIElement = COM.IIDFromString("{3050F1E0-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLLIElement(int address) {
		super(address);
	}
}
