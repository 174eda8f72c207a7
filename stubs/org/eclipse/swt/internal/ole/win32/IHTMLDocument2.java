/*
 * Stand-in for the SWT addition IHTMLDocument2, the wrapper of MSHTML's interface of that name:
 * the HTML document: collections, title, ready state, URL, domain, referrer, cookie, open/write/close, queryCommandValue, createElement, parentWindow;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDocument2 extends IDispatch {
	public static final GUID IIDIHTMLDocument2 = COM.IIDFromString("{332C4425-26CB-11D0-B483-00C04FD90119}"); //$NON-NLS-1$

	public static final int GET_BODY = 9;
	public static final int GET_ACTIVEELEMENT = 10;
	public static final int GET_IMAGES = 11;
	public static final int GET_APPLETS = 12;
	public static final int GET_LINKS = 13;
	public static final int GET_FORMS = 14;
	public static final int GET_ANCHORS = 15;
	public static final int PUT_TITLE = 16;
	public static final int GET_TITLE = 17;
	public static final int GET_READYSTATE = 22;
	public static final int GET_REFERRER = 36;
	public static final int GET_URL = 40;
	public static final int GET_DOMAIN = 42;
	public static final int PUT_COOKIE = 43;
	public static final int GET_COOKIE = 44;
	public static final int WRITE = 59;
	public static final int WRITELN = 60;
	public static final int OPEN = 61;
	public static final int CLOSE = 62;
	public static final int QUERYCOMMANDVALUE = 69;
	public static final int CREATEELEMENT = 72;
	public static final int GET_PARENTWINDOW = 108;

	public IHTMLDocument2(int address) {
		super(address);
	}

	public int getBody(int[] ppElement) {
		return callOut(GET_BODY, new int[0], ppElement);
	}

	public int getActiveElement(int[] ppElement) {
		return callOut(GET_ACTIVEELEMENT, new int[0], ppElement);
	}

	public int getImages(int[] ppCollection) {
		return callOut(GET_IMAGES, new int[0], ppCollection);
	}

	public int getApplets(int[] ppCollection) {
		return callOut(GET_APPLETS, new int[0], ppCollection);
	}

	public int getLinks(int[] ppCollection) {
		return callOut(GET_LINKS, new int[0], ppCollection);
	}

	public int getForms(int[] ppCollection) {
		return callOut(GET_FORMS, new int[0], ppCollection);
	}

	public int getAnchors(int[] ppCollection) {
		return callOut(GET_ANCHORS, new int[0], ppCollection);
	}

	public int setTitle(int bstr) {
		return call(PUT_TITLE, new int[] {bstr});
	}

	public int getTitle(int[] pbstr) {
		return callOut(GET_TITLE, new int[0], pbstr);
	}

	public int getReadyState(int[] pbstr) {
		return callOut(GET_READYSTATE, new int[0], pbstr);
	}

	public int getReferrer(int[] pbstr) {
		return callOut(GET_REFERRER, new int[0], pbstr);
	}

	public int getURL(int[] pbstr) {
		return callOut(GET_URL, new int[0], pbstr);
	}

	public int getDomain(int[] pbstr) {
		return callOut(GET_DOMAIN, new int[0], pbstr);
	}

	public int setCookie(int bstr) {
		return call(PUT_COOKIE, new int[] {bstr});
	}

	public int getCookie(int[] pbstr) {
		return callOut(GET_COOKIE, new int[0], pbstr);
	}

	public int write(int psarray) {
		return call(WRITE, new int[] {psarray});
	}

	public int writeln(int psarray) {
		return call(WRITELN, new int[] {psarray});
	}

	public int open(int bstrUrl, int pvarName, int pvarFeatures, int pvarReplace, int[] ppDispatch) {
		return callOut(OPEN, new int[] {bstrUrl, pvarName, pvarFeatures, pvarReplace}, ppDispatch);
	}

	public int close() {
		return call(CLOSE, new int[0]);
	}

	public int queryCommandValue(int bstrCmdID, int pvarValue) {
		return call(QUERYCOMMANDVALUE, new int[] {bstrCmdID, pvarValue});
	}

	public int createElement(int bstrTag, int[] ppElement) {
		return callOut(CREATEELEMENT, new int[] {bstrTag}, ppElement);
	}

	public int getParentWindow(int[] ppWindow) {
		return callOut(GET_PARENTWINDOW, new int[0], ppWindow);
	}
}
