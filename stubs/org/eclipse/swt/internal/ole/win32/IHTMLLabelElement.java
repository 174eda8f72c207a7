/*
 * Stand-in for the SWT addition IHTMLLabelElement, the wrapper of MSHTML's interface of that name:
 * a LABEL element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLLabelElement extends IDispatch {
	public static final GUID IIDIHTMLLabelElement = COM.IIDFromString("{3050F32A-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLLabelElement(int address) {
		super(address);
	}
}
