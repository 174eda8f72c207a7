/*
 * Stand-in for the SWT addition IHTMLBRElement, the wrapper of MSHTML's interface of that name:
 * a BR element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLBRElement extends IDispatch {
	public static final GUID IIDIHTMLBRElement = COM.IIDFromString("{3050F1F0-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLBRElement(int address) {
		super(address);
	}
}
