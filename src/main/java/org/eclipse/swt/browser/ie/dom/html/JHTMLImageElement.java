package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An IMG element of the IE document (one that answers IHTMLImgElement).
 * @see JHTMLElementFactory
 */
public class JHTMLImageElement extends JHTMLElement {

	public JHTMLImageElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
