package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An APPLET element of the IE document (one that answers IHTMLObjectElement).
 * @see JHTMLElementFactory
 */
public class JHTMLAppletElement extends JHTMLElement {

	public JHTMLAppletElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
