package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * The TITLE element of the IE document (one that answers IHTMLTitleElement).
 * @see JHTMLElementFactory
 */
public class JHTMLTitleElement extends JHTMLElement {

	public JHTMLTitleElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
