/*
 * Stand-in for the SWT addition IHTMLLegendElement, the wrapper of MSHTML's interface of that name:
 * a LEGEND element;
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLLegendElement extends IDispatch {
	public static final GUID IIDIHTMLLegendElement = COM.IIDFromString("{3050F3EA-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLLegendElement(int address) {
		super(address);
	}
}
