package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A SELECT element of the IE document (one that answers IHTMLSelectElement).
 * @see JHTMLElementFactory
 */
public class JHTMLSelectElement extends JHTMLElement {

	public JHTMLSelectElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
