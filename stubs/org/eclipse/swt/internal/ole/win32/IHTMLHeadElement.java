/*
 * Stand-in for the SWT addition IHTMLHeadElement, the wrapper of MSHTML's interface of that name:
 * the HEAD element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLHeadElement extends IDispatch {
	public static final GUID IIDIHTMLHeadElement = COM.IIDFromString("{3050F81D-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLHeadElement(int address) {
		super(address);
	}
}
