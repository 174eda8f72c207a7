package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A FONT element of the IE document (one that answers IHTMLFontElement).
 * @see JHTMLElementFactory
 */
public class JHTMLFontElement extends JHTMLElement {

	public JHTMLFontElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
