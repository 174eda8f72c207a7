package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLPreElement;

/**
 * A PRE element of the IE document (one that answers IHTMLBlockElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLPreElement extends JHTMLElement implements HTMLPreElement {

	public JHTMLPreElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public int getWidth() {
		return getIntProperty("width", 0); //$NON-NLS-1$
	}

	public void setWidth(int width) {
		setIntProperty("width", width); //$NON-NLS-1$
	}
}
