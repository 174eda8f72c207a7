/*
 * Stand-in for the SWT addition IHTMLIFrameElement, the wrapper of MSHTML's interface of that name:
 * an IFRAME element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLIFrameElement extends IDispatch {
	public static final GUID IIDIHTMLIFrameElement = COM.IIDFromString("{3050F315-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLIFrameElement(int address) {
		super(address);
	}
}
