package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A UL element of the IE document (one that answers IHTMLUListElement).
 * @see JHTMLElementFactory
 */
public class JHTMLUListElement extends JHTMLElement {

	public JHTMLUListElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
