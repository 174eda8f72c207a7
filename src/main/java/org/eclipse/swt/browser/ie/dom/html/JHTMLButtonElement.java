package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A BUTTON element of the IE document (one that answers IHTMLButtonElement).
 * @see JHTMLElementFactory
 */
public class JHTMLButtonElement extends JHTMLElement {

	public JHTMLButtonElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
