package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A DL element of the IE document (one that answers IHTMLDListElement).
 * @see JHTMLElementFactory
 */
public class JHTMLDListElement extends JHTMLElement {

	public JHTMLDListElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
