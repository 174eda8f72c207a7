package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A Q or BLOCKQUOTE element of the IE document (one that answers IHTMLBlockElement).
 * @see JHTMLElementFactory
 */
public class JHTMLQuoteElement extends JHTMLElement {

	public JHTMLQuoteElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
