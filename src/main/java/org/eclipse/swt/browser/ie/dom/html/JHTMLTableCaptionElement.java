package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLTableCaptionElement;

/**
 * A CAPTION element of the IE document (one that answers IHTMLTableCaption). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTableCaptionElement extends JHTMLElement implements HTMLTableCaptionElement {

	public JHTMLTableCaptionElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}
}
