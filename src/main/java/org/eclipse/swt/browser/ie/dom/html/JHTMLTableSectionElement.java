package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A THEAD, TBODY or TFOOT element of the IE document (one that answers IHTMLTableSection).
 * @see JHTMLElementFactory
 */
public class JHTMLTableSectionElement extends JHTMLElement {

	public JHTMLTableSectionElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
