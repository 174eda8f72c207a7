/*
 * Stand-in for the SWT addition IHTMLIsIndexElement, the wrapper of MSHTML's interface of that name:
 * an ISINDEX element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLIsIndexElement extends IDispatch {
	public static final GUID IIDIHTMLIsIndexElement = COM.IIDFromString("{3050F206-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLIsIndexElement(int address) {
		super(address);
	}
}
