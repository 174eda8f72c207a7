package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLHeadingElement;

/**
 * A heading element (H1 to H6) of the IE document (one that answers IHTMLHeaderElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLHeadingElement extends JHTMLElement implements HTMLHeadingElement {

	public JHTMLHeadingElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}
}
