package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLFieldSetElement;
import org.w3c.dom.html.HTMLFormElement;

/**
 * A FIELDSET element of the IE document (one that answers IHTMLFieldSetElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLFieldSetElement extends JHTMLElement implements HTMLFieldSetElement {

	public JHTMLFieldSetElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}
}
