/*
 * Stand-in for the SWT addition IHTMLPhraseElement2, the wrapper of MSHTML's interface of that name:
 * a phrase element (INS, DEL);
 * here only its interface id, which the element factory asks for and the IE stand-in answers.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLPhraseElement2 extends IDispatch {
	public static final GUID IIDIHTMLPhraseElement2 = COM.IIDFromString("{3050F824-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public IHTMLPhraseElement2(int address) {
		super(address);
	}
}
