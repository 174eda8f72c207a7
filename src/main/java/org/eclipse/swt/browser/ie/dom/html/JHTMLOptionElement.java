package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An OPTION element of the IE document (one that answers IHTMLOptionElement).
 * @see JHTMLElementFactory
 */
public class JHTMLOptionElement extends JHTMLElement {

	public JHTMLOptionElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
