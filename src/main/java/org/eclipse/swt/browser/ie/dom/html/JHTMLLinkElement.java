package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A LINK element of the IE document (one that answers IHTMLLinkElement).
 * @see JHTMLElementFactory
 */
public class JHTMLLinkElement extends JHTMLElement {

	public JHTMLLinkElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
