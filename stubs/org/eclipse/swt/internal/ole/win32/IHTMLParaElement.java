/*
 * Stand-in for the SWT addition IHTMLParaElement, the wrapper of MSHTML's interface of that name:
 * a P element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLParaElement extends IDispatch {
	public static final GUID IIDIHTMLParaElement = COM.IIDFromString("{3050F1F5-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLParaElement(int address) {
		super(address);
	}
}
