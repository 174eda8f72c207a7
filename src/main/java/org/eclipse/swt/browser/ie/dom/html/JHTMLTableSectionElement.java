package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLTableSection;
import org.w3c.dom.DOMException;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableSectionElement;

/**
 * A THEAD, TBODY or TFOOT element of the IE document (one that answers IHTMLTableSection). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTableSectionElement extends JHTMLElement implements HTMLTableSectionElement {

	public JHTMLTableSectionElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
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

	/** The IHTMLTableSection of this element; the caller releases it. */
	private IHTMLTableSection getSection() {
		int address = queryInterface(IHTMLTableSection.IIDIHTMLTableSection);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The element is no longer available"); //$NON-NLS-1$
		return new IHTMLTableSection(address);
	}

	/**
	 * The rows of the section.
	 */
	public HTMLCollection getRows() {
		IHTMLTableSection section = getSection();
		int[] retVal = new int[1];
		section.getRows(retVal);
		section.Release();
		return toCollection(retVal[0]);
	}

	/**
	 * A new row before the one at the index, or at the end for -1 or the number of rows.
	 */
	public HTMLElement insertRow(int index) throws DOMException {
		IHTMLTableSection section = getSection();
		int[] retVal = new int[1];
		int hr = section.insertRow(index, retVal);
		section.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
		return toElement(retVal[0]);
	}

	public void deleteRow(int index) throws DOMException {
		IHTMLTableSection section = getSection();
		int hr = section.deleteRow(index);
		section.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
	}
}
