/*
 * Stand-in for the SWT addition IHTMLFrameSetElement, the wrapper of MSHTML's interface of that name:
 * a FRAMESET element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLFrameSetElement extends IDispatch {
	public static final GUID IIDIHTMLFrameSetElement = COM.IIDFromString("{3050F319-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLFrameSetElement(int address) {
		super(address);
	}
}
