package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An INPUT element of the IE document (one that answers IHTMLInputElement).
 * @see JHTMLElementFactory
 */
public class JHTMLInputElement extends JHTMLElement {

	public JHTMLInputElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
