/*
 * Stand-in for the SWT addition IHTMLElement, the wrapper of MSHTML's interface of that name:
 * an HTML element: attributes, id, class, tag name, parent, title, lang, offsets, inner text and HTML, click;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLElement extends IDispatch {
	public static final GUID IIDIHTMLElement = COM.IIDFromString("{3050F1FF-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int SETATTRIBUTE = 7;
	public static final int GETATTRIBUTE = 8;
	public static final int REMOVEATTRIBUTE = 9;
	public static final int PUT_CLASSNAME = 10;
	public static final int GET_CLASSNAME = 11;
	public static final int PUT_ID = 12;
	public static final int GET_ID = 13;
	public static final int GET_TAGNAME = 14;
	public static final int GET_DOCUMENT = 39;
	public static final int PUT_TITLE = 40;
	public static final int GET_TITLE = 41;
	public static final int PUT_LANG = 50;
	public static final int GET_LANG = 51;
	public static final int GET_OFFSETLEFT = 52;
	public static final int GET_OFFSETTOP = 53;
	public static final int PUT_INNERTEXT = 59;
	public static final int GET_INNERTEXT = 60;
	public static final int CLICK = 69;

	public IHTMLElement(int address) {
		super(address);
	}

	public int setAttribute(int bstrName, int pvarValue, int lFlags) {
		return call(SETATTRIBUTE, new int[] {bstrName, pvarValue, lFlags});
	}

	public int getAttribute(int bstrName, int lFlags, int pvarValue) {
		return call(GETATTRIBUTE, new int[] {bstrName, lFlags, pvarValue});
	}

	public int removeAttribute(int bstrName, int lFlags, int[] pfSuccess) {
		return callOut(REMOVEATTRIBUTE, new int[] {bstrName, lFlags}, pfSuccess);
	}

	public int setClassName(int bstr) {
		return call(PUT_CLASSNAME, new int[] {bstr});
	}

	public int getClassName(int[] pbstr) {
		return callOut(GET_CLASSNAME, new int[0], pbstr);
	}

	public int setId(int bstr) {
		return call(PUT_ID, new int[] {bstr});
	}

	public int getId(int[] pbstr) {
		return callOut(GET_ID, new int[0], pbstr);
	}

	public int getTagName(int[] pbstr) {
		return callOut(GET_TAGNAME, new int[0], pbstr);
	}

	public int getDocument(int[] ppDispatch) {
		return callOut(GET_DOCUMENT, new int[0], ppDispatch);
	}

	public int setTitle(int bstr) {
		return call(PUT_TITLE, new int[] {bstr});
	}

	public int getTitle(int[] pbstr) {
		return callOut(GET_TITLE, new int[0], pbstr);
	}

	public int setLang(int bstr) {
		return call(PUT_LANG, new int[] {bstr});
	}

	public int getLang(int[] pbstr) {
		return callOut(GET_LANG, new int[0], pbstr);
	}

	public int getOffsetLeft(int[] plValue) {
		return callOut(GET_OFFSETLEFT, new int[0], plValue);
	}

	public int getOffsetTop(int[] plValue) {
		return callOut(GET_OFFSETTOP, new int[0], plValue);
	}

	public int setInnerText(int bstr) {
		return call(PUT_INNERTEXT, new int[] {bstr});
	}

	public int getInnerText(int[] pbstr) {
		return callOut(GET_INNERTEXT, new int[0], pbstr);
	}

	public int click() {
		return call(CLICK, new int[0]);
	}
}
