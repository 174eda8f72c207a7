package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLTable;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCaptionElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableSectionElement;

/**
 * A TABLE element of the IE document (one that answers IHTMLTable). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTableElement extends JHTMLElement implements HTMLTableElement {

	public JHTMLTableElement(IUnknownWrapper fetch) {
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

	public String getBorder() {
		return getProperty("border"); //$NON-NLS-1$
	}

	public void setBorder(String border) {
		setProperty("border", border); //$NON-NLS-1$
	}

	public String getCellPadding() {
		return getProperty("cellpadding"); //$NON-NLS-1$
	}

	public void setCellPadding(String cellPadding) {
		setProperty("cellpadding", cellPadding); //$NON-NLS-1$
	}

	public String getCellSpacing() {
		return getProperty("cellspacing"); //$NON-NLS-1$
	}

	public void setCellSpacing(String cellSpacing) {
		setProperty("cellspacing", cellSpacing); //$NON-NLS-1$
	}

	public String getFrame() {
		return getProperty("frame"); //$NON-NLS-1$
	}

	public void setFrame(String frame) {
		setProperty("frame", frame); //$NON-NLS-1$
	}

	public String getRules() {
		return getProperty("rules"); //$NON-NLS-1$
	}

	public void setRules(String rules) {
		setProperty("rules", rules); //$NON-NLS-1$
	}

	public String getSummary() {
		return getProperty("summary"); //$NON-NLS-1$
	}

	public void setSummary(String summary) {
		setProperty("summary", summary); //$NON-NLS-1$
	}

	public String getWidth() {
		return getProperty("width"); //$NON-NLS-1$
	}

	public void setWidth(String width) {
		setProperty("width", width); //$NON-NLS-1$
	}

	/** The IHTMLTable of this element; the caller releases it. */
	private IHTMLTable getTable() {
		int address = queryInterface(IHTMLTable.IIDIHTMLTable);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The element is no longer available"); //$NON-NLS-1$
		return new IHTMLTable(address);
	}

	/** The first child element of one of the tags, or null. */
	private Node getFirstChild(String[] tags) {
		for (Node node = getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				for (int i = 0; i < tags.length; i++)
					if (tags[i].equalsIgnoreCase(((Element) node).getTagName()))
						return node;
			}
		}
		return null;
	}

	/** Puts a section or caption in the place of the old one, or before the given child. */
	private void replace(HTMLElement old, HTMLElement replacement, Node before) {
		if (old == replacement)
			return;
		if (old == null)
			insertBefore(replacement, before);
		else if (replacement == null)
			removeChild(old);
		else
			replaceChild(replacement, old);
	}

	public HTMLTableCaptionElement getCaption() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.getCaption(retVal);
		table.Release();
		HTMLElement element = toElement(retVal[0]);
		return element instanceof HTMLTableCaptionElement ? (HTMLTableCaptionElement) element : null;
	}

	public void setCaption(HTMLTableCaptionElement caption) {
		replace(getCaption(), caption, getFirstChild());
	}

	public HTMLTableSectionElement getTHead() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.getTHead(retVal);
		table.Release();
		HTMLElement element = toElement(retVal[0]);
		return element instanceof HTMLTableSectionElement ? (HTMLTableSectionElement) element : null;
	}

	public void setTHead(HTMLTableSectionElement tHead) {
		replace(getTHead(), tHead, getFirstChild(new String[] { "TBODY", "TR", "TFOOT" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public HTMLTableSectionElement getTFoot() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.getTFoot(retVal);
		table.Release();
		HTMLElement element = toElement(retVal[0]);
		return element instanceof HTMLTableSectionElement ? (HTMLTableSectionElement) element : null;
	}

	public void setTFoot(HTMLTableSectionElement tFoot) {
		replace(getTFoot(), tFoot, getFirstChild(new String[] { "TBODY", "TR" })); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * All the rows of the table, in its head, bodies and foot.
	 */
	public HTMLCollection getRows() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.getRows(retVal);
		table.Release();
		return toCollection(retVal[0]);
	}

	public HTMLCollection getTBodies() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.getTBodies(retVal);
		table.Release();
		return toCollection(retVal[0]);
	}

	public HTMLElement createTHead() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.createTHead(retVal);
		table.Release();
		return toElement(retVal[0]);
	}

	public void deleteTHead() {
		IHTMLTable table = getTable();
		table.deleteTHead();
		table.Release();
	}

	public HTMLElement createTFoot() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.createTFoot(retVal);
		table.Release();
		return toElement(retVal[0]);
	}

	public void deleteTFoot() {
		IHTMLTable table = getTable();
		table.deleteTFoot();
		table.Release();
	}

	public HTMLElement createCaption() {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		table.createCaption(retVal);
		table.Release();
		return toElement(retVal[0]);
	}

	public void deleteCaption() {
		IHTMLTable table = getTable();
		table.deleteCaption();
		table.Release();
	}

	/**
	 * A new row before the one at the index, or at the end for -1 or the number of rows.
	 */
	public HTMLElement insertRow(int index) throws DOMException {
		IHTMLTable table = getTable();
		int[] retVal = new int[1];
		int hr = table.insertRow(index, retVal);
		table.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
		return toElement(retVal[0]);
	}

	public void deleteRow(int index) throws DOMException {
		IHTMLTable table = getTable();
		int hr = table.deleteRow(index);
		table.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
	}
}
