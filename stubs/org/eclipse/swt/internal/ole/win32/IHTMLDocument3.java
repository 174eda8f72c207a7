/*
 * Stand-in for the SWT addition IHTMLDocument3, the wrapper of MSHTML's interface of that name:
 * the third document interface: createTextNode, documentElement, event attachment, getElementsByName/Id/TagName;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDocument3 extends IDispatch {
	public static final GUID IIDIHTMLDocument3 = COM.IIDFromString("{3050F485-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int CREATETEXTNODE = 9;
	public static final int GET_DOCUMENTELEMENT = 10;
	public static final int ATTACHEVENT = 12;
	public static final int DETACHEVENT = 13;
	public static final int GETELEMENTSBYNAME = 45;
	public static final int GETELEMENTBYID = 46;
	public static final int GETELEMENTSBYTAGNAME = 47;

	public IHTMLDocument3(int address) {
		super(address);
	}

	public int createTextNode(int bstrText, int[] ppNode) {
		return callOut(CREATETEXTNODE, new int[] {bstrText}, ppNode);
	}

	public int getDocumentElement(int[] ppElement) {
		return callOut(GET_DOCUMENTELEMENT, new int[0], ppElement);
	}

	public int attachEvent(int bstrEvent, int pDisp, int[] pfResult) {
		return callOut(ATTACHEVENT, new int[] {bstrEvent, pDisp}, pfResult);
	}

	public int detachEvent(int bstrEvent, int pDisp) {
		return call(DETACHEVENT, new int[] {bstrEvent, pDisp});
	}

	public int getElementsByName(int bstrName, int[] ppCollection) {
		return callOut(GETELEMENTSBYNAME, new int[] {bstrName}, ppCollection);
	}

	public int getElementById(int bstrId, int[] ppElement) {
		return callOut(GETELEMENTBYID, new int[] {bstrId}, ppElement);
	}

	public int getElementsByTagName(int bstrTagName, int[] ppCollection) {
		return callOut(GETELEMENTSBYTAGNAME, new int[] {bstrTagName}, ppCollection);
	}
}
