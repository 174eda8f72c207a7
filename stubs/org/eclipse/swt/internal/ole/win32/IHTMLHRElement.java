/*
 * Stand-in for the SWT addition IHTMLHRElement, the wrapper of MSHTML's interface of that name:
 * an HR element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLHRElement extends IDispatch {
	public static final GUID IIDIHTMLHRElement = COM.IIDFromString("{3050F1F4-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLHRElement(int address) {
		super(address);
	}
}
