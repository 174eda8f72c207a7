/*
 * Stand-in for the SWT addition IHTMLTableCaption, the wrapper of MSHTML's interface of that name:
 * a CAPTION element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableCaption extends IDispatch {
	public static final GUID IIDIHTMLTableCaption = COM.IIDFromString("{3050F2EB-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLTableCaption(int address) {
		super(address);
	}
}
