package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A TABLE element of the IE document (one that answers IHTMLTable).
 * @see JHTMLElementFactory
 */
public class JHTMLTableElement extends JHTMLElement {

	public JHTMLTableElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
