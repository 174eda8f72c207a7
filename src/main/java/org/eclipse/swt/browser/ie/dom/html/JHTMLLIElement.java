package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLLIElement;

/**
 * An LI element of the IE document (one that answers IHTMLLIElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLLIElement extends JHTMLElement implements HTMLLIElement {

	public JHTMLLIElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}

	public int getValue() {
		return getIntProperty("value", 0); //$NON-NLS-1$
	}

	public void setValue(int value) {
		setIntProperty("value", value); //$NON-NLS-1$
	}
}
