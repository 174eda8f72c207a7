package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLFrameSetElement;

/**
 * A FRAMESET element of the IE document (one that answers IHTMLFrameSetElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLFrameSetElement extends JHTMLElement implements HTMLFrameSetElement {

	public JHTMLFrameSetElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getCols() {
		return getProperty("cols"); //$NON-NLS-1$
	}

	public void setCols(String cols) {
		setProperty("cols", cols); //$NON-NLS-1$
	}

	public String getRows() {
		return getProperty("rows"); //$NON-NLS-1$
	}

	public void setRows(String rows) {
		setProperty("rows", rows); //$NON-NLS-1$
	}
}
