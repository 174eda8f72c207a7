/*
 * Stand-in for the SWT addition IHTMLAnchorElement, the wrapper of MSHTML's interface of that name:
 * an A element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLAnchorElement extends IDispatch {
	public static final GUID IIDIHTMLAnchorElement = COM.IIDFromString("{3050F1DA-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLAnchorElement(int address) {
		super(address);
	}
}
