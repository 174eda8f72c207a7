package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An AREA element of the IE document (one that answers IHTMLAreaElement).
 * @see JHTMLElementFactory
 */
public class JHTMLAreaElement extends JHTMLElement {

	public JHTMLAreaElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
