package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A FORM element of the IE document (one that answers IHTMLFormElement).
 * @see JHTMLElementFactory
 */
public class JHTMLFormElement extends JHTMLElement {

	public JHTMLFormElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
