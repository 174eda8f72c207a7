/*
 * Stand-in for the SWT addition IHTMLMetaElement, the wrapper of MSHTML's interface of that name:
 * a META element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLMetaElement extends IDispatch {
	public static final GUID IIDIHTMLMetaElement = COM.IIDFromString("{3050F203-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLMetaElement(int address) {
		super(address);
	}
}
