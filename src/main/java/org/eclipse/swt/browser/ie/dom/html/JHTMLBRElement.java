package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLBRElement;

/**
 * A BR element of the IE document (one that answers IHTMLBRElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLBRElement extends JHTMLElement implements HTMLBRElement {

	public JHTMLBRElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getClear() {
		return getProperty("clear"); //$NON-NLS-1$
	}

	public void setClear(String clear) {
		setProperty("clear", clear); //$NON-NLS-1$
	}
}
