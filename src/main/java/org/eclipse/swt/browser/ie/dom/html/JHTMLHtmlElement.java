package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLHtmlElement;

/**
 * The HTML element of the IE document (one that answers IHTMLHtmlElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLHtmlElement extends JHTMLElement implements HTMLHtmlElement {

	public JHTMLHtmlElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getVersion() {
		return getProperty("version"); //$NON-NLS-1$
	}

	public void setVersion(String version) {
		setProperty("version", version); //$NON-NLS-1$
	}
}
