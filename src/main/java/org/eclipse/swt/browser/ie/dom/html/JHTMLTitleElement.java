package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLTitleElement;

/**
 * The TITLE element of the IE document (one that answers IHTMLTitleElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTitleElement extends JHTMLElement implements HTMLTitleElement {

	public JHTMLTitleElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getText() {
		return getInnerText();
	}

	public void setText(String text) {
		setInnerText(text);
	}
}
