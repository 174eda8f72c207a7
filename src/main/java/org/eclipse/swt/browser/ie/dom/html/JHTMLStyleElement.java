package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A STYLE element of the IE document (one that answers IHTMLStyleElement).
 * @see JHTMLElementFactory
 */
public class JHTMLStyleElement extends JHTMLElement {

	public JHTMLStyleElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
