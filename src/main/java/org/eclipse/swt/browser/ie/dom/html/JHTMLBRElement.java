package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A BR element of the IE document (one that answers IHTMLBRElement).
 * @see JHTMLElementFactory
 */
public class JHTMLBRElement extends JHTMLElement {

	public JHTMLBRElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
