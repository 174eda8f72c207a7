/*
 * Stand-in for the SWT addition IHTMLListElement2, the wrapper of MSHTML's interface of that name:
 * a list element (MENU);
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLListElement2 extends IDispatch {
	public static final GUID IIDIHTMLListElement2 = COM.IIDFromString("{3050F822-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLListElement2(int address) {
		super(address);
	}
}
