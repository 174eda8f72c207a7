package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An LI element of the IE document (one that answers IHTMLLIElement).
 * @see JHTMLElementFactory
 */
public class JHTMLLIElement extends JHTMLElement {

	public JHTMLLIElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
