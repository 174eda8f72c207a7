package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A CAPTION element of the IE document (one that answers IHTMLTableCaption).
 * @see JHTMLElementFactory
 */
public class JHTMLTableCaptionElement extends JHTMLElement {

	public JHTMLTableCaptionElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
