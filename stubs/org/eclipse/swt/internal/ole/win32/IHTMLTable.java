/*
 * Stand-in for the SWT addition IHTMLTable, the wrapper of MSHTML's interface of that name:
 * a TABLE element: rows, sections, caption and their creation and deletion;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTable extends IDispatch {
	public static final GUID IIDIHTMLTable = COM.IIDFromString("{3050F21E-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_ROWS = 32;
	public static final int GET_THEAD = 41;
	public static final int GET_TFOOT = 42;
	public static final int GET_TBODIES = 43;
	public static final int GET_CAPTION = 44;
	public static final int CREATETHEAD = 45;
	public static final int DELETETHEAD = 46;
	public static final int CREATETFOOT = 47;
	public static final int DELETETFOOT = 48;
	public static final int CREATECAPTION = 49;
	public static final int DELETECAPTION = 50;
	public static final int INSERTROW = 51;
	public static final int DELETEROW = 52;

	public IHTMLTable(int address) {
		super(address);
	}

	public int getRows(int[] ppCollection) {
		return callOut(GET_ROWS, new int[0], ppCollection);
	}

	public int getTHead(int[] ppSection) {
		return callOut(GET_THEAD, new int[0], ppSection);
	}

	public int getTFoot(int[] ppSection) {
		return callOut(GET_TFOOT, new int[0], ppSection);
	}

	public int getTBodies(int[] ppCollection) {
		return callOut(GET_TBODIES, new int[0], ppCollection);
	}

	public int getCaption(int[] ppCaption) {
		return callOut(GET_CAPTION, new int[0], ppCaption);
	}

	public int createTHead(int[] ppHead) {
		return callOut(CREATETHEAD, new int[0], ppHead);
	}

	public int deleteTHead() {
		return call(DELETETHEAD, new int[0]);
	}

	public int createTFoot(int[] ppFoot) {
		return callOut(CREATETFOOT, new int[0], ppFoot);
	}

	public int deleteTFoot() {
		return call(DELETETFOOT, new int[0]);
	}

	public int createCaption(int[] ppCaption) {
		return callOut(CREATECAPTION, new int[0], ppCaption);
	}

	public int deleteCaption() {
		return call(DELETECAPTION, new int[0]);
	}

	public int insertRow(int lIndex, int[] ppRow) {
		return callOut(INSERTROW, new int[] {lIndex}, ppRow);
	}

	public int deleteRow(int lIndex) {
		return call(DELETEROW, new int[] {lIndex});
	}
}
