package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A MENU element of the IE document (one that answers IHTMLListElement2).
 * @see JHTMLElementFactory
 */
public class JHTMLMenuElement extends JHTMLElement {

	public JHTMLMenuElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
