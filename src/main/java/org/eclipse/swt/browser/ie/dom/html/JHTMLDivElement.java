package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A DIV element of the IE document (one that answers IHTMLDivElement).
 * @see JHTMLElementFactory
 */
public class JHTMLDivElement extends JHTMLElement {

	public JHTMLDivElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
