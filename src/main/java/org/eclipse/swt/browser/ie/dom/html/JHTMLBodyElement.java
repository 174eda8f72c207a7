package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * The BODY element of the IE document (one that answers IHTMLBodyElement).
 * @see JHTMLElementFactory
 */
public class JHTMLBodyElement extends JHTMLElement {

	public JHTMLBodyElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
