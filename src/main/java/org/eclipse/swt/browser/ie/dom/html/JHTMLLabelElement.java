package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A LABEL element of the IE document (one that answers IHTMLLabelElement).
 * @see JHTMLElementFactory
 */
public class JHTMLLabelElement extends JHTMLElement {

	public JHTMLLabelElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
