package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLQuoteElement;

/**
 * A Q or BLOCKQUOTE element of the IE document (one that answers IHTMLBlockElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLQuoteElement extends JHTMLElement implements HTMLQuoteElement {

	public JHTMLQuoteElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getCite() {
		return getProperty("cite"); //$NON-NLS-1$
	}

	public void setCite(String cite) {
		setProperty("cite", cite); //$NON-NLS-1$
	}
}
