/*
 * Stand-in for the SWT addition IHTMLScriptElement, the wrapper of MSHTML's interface of that name:
 * a SCRIPT element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLScriptElement extends IDispatch {
	public static final GUID IIDIHTMLScriptElement = COM.IIDFromString("{3050F28B-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLScriptElement(int address) {
		super(address);
	}
}
