package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A DIR element of the IE document (one that answers IHTMLBlockElement).
 * @see JHTMLElementFactory
 */
public class JHTMLDirectoryElement extends JHTMLElement {

	public JHTMLDirectoryElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
