package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A heading element (H1 to H6) of the IE document (one that answers IHTMLHeaderElement).
 * @see JHTMLElementFactory
 */
public class JHTMLHeadingElement extends JHTMLElement {

	public JHTMLHeadingElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
