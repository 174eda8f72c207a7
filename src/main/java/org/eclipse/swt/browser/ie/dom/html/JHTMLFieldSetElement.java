package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A FIELDSET element of the IE document (one that answers IHTMLFieldSetElement).
 * @see JHTMLElementFactory
 */
public class JHTMLFieldSetElement extends JHTMLElement {

	public JHTMLFieldSetElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
