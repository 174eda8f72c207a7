package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A COL or COLGROUP element of the IE document (one that answers IHTMLTableCol).
 * @see JHTMLElementFactory
 */
public class JHTMLTableColElement extends JHTMLElement {

	public JHTMLTableColElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
