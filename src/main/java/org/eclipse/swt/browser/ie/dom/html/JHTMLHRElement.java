package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An HR element of the IE document (one that answers IHTMLHRElement).
 * @see JHTMLElementFactory
 */
public class JHTMLHRElement extends JHTMLElement {

	public JHTMLHRElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
