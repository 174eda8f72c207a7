package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLIsIndexElement;

/**
 * An ISINDEX element of the IE document (one that answers IHTMLIsIndexElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLIsIndexElement extends JHTMLElement implements HTMLIsIndexElement {

	public JHTMLIsIndexElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getPrompt() {
		return getProperty("prompt"); //$NON-NLS-1$
	}

	public void setPrompt(String prompt) {
		setProperty("prompt", prompt); //$NON-NLS-1$
	}

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}
}
