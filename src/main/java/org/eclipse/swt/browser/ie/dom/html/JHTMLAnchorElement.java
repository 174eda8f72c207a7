package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An A element of the IE document (one that answers IHTMLAnchorElement).
 * @see JHTMLElementFactory
 */
public class JHTMLAnchorElement extends JHTMLElement {

	public JHTMLAnchorElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
