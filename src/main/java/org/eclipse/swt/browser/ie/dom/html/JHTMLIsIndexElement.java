package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An ISINDEX element of the IE document (one that answers IHTMLIsIndexElement).
 * @see JHTMLElementFactory
 */
public class JHTMLIsIndexElement extends JHTMLElement {

	public JHTMLIsIndexElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
