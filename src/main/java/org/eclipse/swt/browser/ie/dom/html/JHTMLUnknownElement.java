package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An element of the IE document whose tag has no element class of its own (SPAN, B, EM and so on), a plain HTML element.
 * @see JHTMLElementFactory
 */
public class JHTMLUnknownElement extends JHTMLElement {

	public JHTMLUnknownElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
