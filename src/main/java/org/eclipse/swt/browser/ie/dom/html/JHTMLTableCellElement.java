package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.IHTMLTableCell;
import org.w3c.dom.html.HTMLTableCellElement;

/**
 * A TD or TH element of the IE document (one that answers IHTMLTableCell). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTableCellElement extends JHTMLElement implements HTMLTableCellElement {

	public JHTMLTableCellElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAbbr() {
		return getProperty("abbr"); //$NON-NLS-1$
	}

	public void setAbbr(String abbr) {
		setProperty("abbr", abbr); //$NON-NLS-1$
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}

	public String getAxis() {
		return getProperty("axis"); //$NON-NLS-1$
	}

	public void setAxis(String axis) {
		setProperty("axis", axis); //$NON-NLS-1$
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

	public int getColSpan() {
		return getIntProperty("colspan", 1); //$NON-NLS-1$
	}

	public void setColSpan(int colSpan) {
		setIntProperty("colspan", colSpan); //$NON-NLS-1$
	}

	public String getHeaders() {
		return getProperty("headers"); //$NON-NLS-1$
	}

	public void setHeaders(String headers) {
		setProperty("headers", headers); //$NON-NLS-1$
	}

	public String getHeight() {
		return getProperty("height"); //$NON-NLS-1$
	}

	public void setHeight(String height) {
		setProperty("height", height); //$NON-NLS-1$
	}

	public boolean getNoWrap() {
		return getBooleanProperty("nowrap"); //$NON-NLS-1$
	}

	public void setNoWrap(boolean noWrap) {
		setBooleanProperty("nowrap", noWrap); //$NON-NLS-1$
	}

	public int getRowSpan() {
		return getIntProperty("rowspan", 1); //$NON-NLS-1$
	}

	public void setRowSpan(int rowSpan) {
		setIntProperty("rowspan", rowSpan); //$NON-NLS-1$
	}

	public String getScope() {
		return getProperty("scope"); //$NON-NLS-1$
	}

	public void setScope(String scope) {
		setProperty("scope", scope); //$NON-NLS-1$
	}

	public String getVAlign() {
		return getProperty("valign"); //$NON-NLS-1$
	}

	public void setVAlign(String vAlign) {
		setProperty("valign", vAlign); //$NON-NLS-1$
	}

	public String getWidth() {
		return getProperty("width"); //$NON-NLS-1$
	}

	public void setWidth(String width) {
		setProperty("width", width); //$NON-NLS-1$
	}

	/**
	 * The position of the cell in its row.
	 */
	public int getCellIndex() {
		int address = queryInterface(IHTMLTableCell.IIDIHTMLTableCell);
		if (address == 0)
			return -1;
		IHTMLTableCell cell = new IHTMLTableCell(address);
		int[] retVal = new int[1];
		cell.getCellIndex(retVal);
		cell.Release();
		return retVal[0];
	}
}
