package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A BASEFONT element of the IE document (one that answers IHTMLBaseFontElement).
 * @see JHTMLElementFactory
 */
public class JHTMLBaseFontElement extends JHTMLElement {

	public JHTMLBaseFontElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
