package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An OL element of the IE document (one that answers IHTMLOListElement).
 * @see JHTMLElementFactory
 */
public class JHTMLOListElement extends JHTMLElement {

	public JHTMLOListElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
