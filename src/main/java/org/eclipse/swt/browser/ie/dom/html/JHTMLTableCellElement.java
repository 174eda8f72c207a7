package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A TD or TH element of the IE document (one that answers IHTMLTableCell).
 * @see JHTMLElementFactory
 */
public class JHTMLTableCellElement extends JHTMLElement {

	public JHTMLTableCellElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
