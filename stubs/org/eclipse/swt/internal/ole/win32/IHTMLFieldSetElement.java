/*
 * Stand-in for the SWT addition IHTMLFieldSetElement, the wrapper of MSHTML's interface of that name:
 * a FIELDSET element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLFieldSetElement extends IDispatch {
	public static final GUID IIDIHTMLFieldSetElement = COM.IIDFromString("{3050F3E7-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLFieldSetElement(int address) {
		super(address);
	}
}
