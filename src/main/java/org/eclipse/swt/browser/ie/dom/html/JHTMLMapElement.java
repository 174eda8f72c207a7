package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A MAP element of the IE document (one that answers IHTMLMapElement).
 * @see JHTMLElementFactory
 */
public class JHTMLMapElement extends JHTMLElement {

	public JHTMLMapElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
