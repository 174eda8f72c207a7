/*
 * Stand-in for the SWT addition IHTMLFrameElement, the wrapper of MSHTML's interface of that name:
 * a FRAME element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLFrameElement extends IDispatch {
	public static final GUID IIDIHTMLFrameElement = COM.IIDFromString("{3050F313-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLFrameElement(int address) {
		super(address);
	}
}
