/*
 * Stand-in for the SWT addition IHTMLObjectElement, the wrapper of MSHTML's interface of that name:
 * an OBJECT or APPLET element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLObjectElement extends IDispatch {
	public static final GUID IIDIHTMLObjectElement = COM.IIDFromString("{3050F24F-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLObjectElement(int address) {
		super(address);
	}
}
