package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A PRE element of the IE document (one that answers IHTMLBlockElement).
 * @see JHTMLElementFactory
 */
public class JHTMLPreElement extends JHTMLElement {

	public JHTMLPreElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
