package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An OBJECT element of the IE document (one that answers IHTMLObjectElement).
 * @see JHTMLElementFactory
 */
public class JHTMLObjectElement extends JHTMLElement {

	public JHTMLObjectElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
