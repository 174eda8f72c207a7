package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * The BASE element of the IE document (one that answers IHTMLBaseElement).
 * @see JHTMLElementFactory
 */
public class JHTMLBaseElement extends JHTMLElement {

	public JHTMLBaseElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
