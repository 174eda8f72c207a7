package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * The HTML element of the IE document (one that answers IHTMLHtmlElement).
 * @see JHTMLElementFactory
 */
public class JHTMLHtmlElement extends JHTMLElement {

	public JHTMLHtmlElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
