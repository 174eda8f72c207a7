package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLTableRow;
import org.w3c.dom.DOMException;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * A TR element of the IE document (one that answers IHTMLTableRow). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTableRowElement extends JHTMLElement implements HTMLTableRowElement {

	public JHTMLTableRowElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}

	public String getBgColor() {
		return getProperty("bgcolor"); //$NON-NLS-1$
	}

	public void setBgColor(String bgColor) {
		setProperty("bgcolor", bgColor); //$NON-NLS-1$
	}

	public String getCh() {
		return getProperty("char"); //$NON-NLS-1$
	}

	public void setCh(String ch) {
		setProperty("char", ch); //$NON-NLS-1$
	}

	public String getChOff() {
		return getProperty("charoff"); //$NON-NLS-1$
	}

	public void setChOff(String chOff) {
		setProperty("charoff", chOff); //$NON-NLS-1$
	}

	public String getVAlign() {
		return getProperty("valign"); //$NON-NLS-1$
	}

	public void setVAlign(String vAlign) {
		setProperty("valign", vAlign); //$NON-NLS-1$
	}

	/** The IHTMLTableRow of this element; the caller releases it. */
	private IHTMLTableRow getRow() {
		int address = queryInterface(IHTMLTableRow.IIDIHTMLTableRow);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The element is no longer available"); //$NON-NLS-1$
		return new IHTMLTableRow(address);
	}

	/**
	 * The position of the row among all the rows of its table.
	 */
	public int getRowIndex() {
		IHTMLTableRow row = getRow();
		int[] retVal = new int[1];
		row.getRowIndex(retVal);
		row.Release();
		return retVal[0];
	}

	/**
	 * The position of the row in its section.
	 */
	public int getSectionRowIndex() {
		IHTMLTableRow row = getRow();
		int[] retVal = new int[1];
		row.getSectionRowIndex(retVal);
		row.Release();
		return retVal[0];
	}

	public HTMLCollection getCells() {
		IHTMLTableRow row = getRow();
		int[] retVal = new int[1];
		row.getCells(retVal);
		row.Release();
		return toCollection(retVal[0]);
	}

	/**
	 * A new cell before the one at the index, or at the end for -1 or the number of cells.
	 */
	public HTMLElement insertCell(int index) throws DOMException {
		IHTMLTableRow row = getRow();
		int[] retVal = new int[1];
		int hr = row.insertCell(index, retVal);
		row.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
		return toElement(retVal[0]);
	}

	public void deleteCell(int index) throws DOMException {
		IHTMLTableRow row = getRow();
		int hr = row.deleteCell(index);
		row.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
	}
}
