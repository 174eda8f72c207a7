/*
 * Stand-in for the SWT addition IHTMLParamElement, the wrapper of MSHTML's interface of that name:
 * a PARAM element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLParamElement extends IDispatch {
	public static final GUID IIDIHTMLParamElement = COM.IIDFromString("{3050F83D-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLParamElement(int address) {
		super(address);
	}
}
