package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * The HEAD element of the IE document (one that answers IHTMLHeadElement).
 * @see JHTMLElementFactory
 */
public class JHTMLHeadElement extends JHTMLElement {

	public JHTMLHeadElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
