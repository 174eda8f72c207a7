package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLTableColElement;

/**
 * A COL or COLGROUP element of the IE document (one that answers IHTMLTableCol). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTableColElement extends JHTMLElement implements HTMLTableColElement {

	public JHTMLTableColElement(IUnknownWrapper fetch) {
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

	public int getSpan() {
		return getIntProperty("span", 1); //$NON-NLS-1$
	}

	public void setSpan(int span) {
		setIntProperty("span", span); //$NON-NLS-1$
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
}
