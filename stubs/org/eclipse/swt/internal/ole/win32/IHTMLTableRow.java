/*
 * Stand-in for the SWT addition IHTMLTableRow, the wrapper of MSHTML's interface of that name:
 * a TR element: its indexes and cells;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLTableRow extends IDispatch {
	public static final GUID IIDIHTMLTableRow = COM.IIDFromString("{3050F23C-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_ROWINDEX = 19;
	public static final int GET_SECTIONROWINDEX = 20;
	public static final int GET_CELLS = 21;
	public static final int INSERTCELL = 22;
	public static final int DELETECELL = 23;

	public IHTMLTableRow(int address) {
		super(address);
	}

	public int getRowIndex(int[] plIndex) {
		return callOut(GET_ROWINDEX, new int[0], plIndex);
	}

	public int getSectionRowIndex(int[] plIndex) {
		return callOut(GET_SECTIONROWINDEX, new int[0], plIndex);
	}

	public int getCells(int[] ppCollection) {
		return callOut(GET_CELLS, new int[0], ppCollection);
	}

	public int insertCell(int lIndex, int[] ppCell) {
		return callOut(INSERTCELL, new int[] {lIndex}, ppCell);
	}

	public int deleteCell(int lIndex) {
		return call(DELETECELL, new int[] {lIndex});
	}
}
