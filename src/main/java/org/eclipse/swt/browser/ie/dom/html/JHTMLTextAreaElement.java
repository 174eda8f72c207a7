package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A TEXTAREA element of the IE document (one that answers IHTMLTextAreaElement).
 * @see JHTMLElementFactory
 */
public class JHTMLTextAreaElement extends JHTMLElement {

	public JHTMLTextAreaElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
