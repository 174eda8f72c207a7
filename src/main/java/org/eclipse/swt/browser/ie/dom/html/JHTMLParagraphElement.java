package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLParagraphElement;

/**
 * A P element of the IE document (one that answers IHTMLParaElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLParagraphElement extends JHTMLElement implements HTMLParagraphElement {

	public JHTMLParagraphElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}
}
