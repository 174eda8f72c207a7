/*
 * Stand-in for the SWT addition IHTMLImgElement, the wrapper of MSHTML's interface of that name:
 * an IMG element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLImgElement extends IDispatch {
	public static final GUID IIDIHTMLImgElement = COM.IIDFromString("{3050F240-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLImgElement(int address) {
		super(address);
	}
}
