package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A META element of the IE document (one that answers IHTMLMetaElement).
 * @see JHTMLElementFactory
 */
public class JHTMLMetaElement extends JHTMLElement {

	public JHTMLMetaElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
