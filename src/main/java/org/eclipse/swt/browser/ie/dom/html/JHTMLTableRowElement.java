package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A TR element of the IE document (one that answers IHTMLTableRow).
 * @see JHTMLElementFactory
 */
public class JHTMLTableRowElement extends JHTMLElement {

	public JHTMLTableRowElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
