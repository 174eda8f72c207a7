package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An XML data island (an XML element) of the IE document. The W3C HTML DOM has no interface of its
 * own for it, so it is a plain HTML element.
 * @see JHTMLElementFactory
 */
public class JHTMLXMLElement extends JHTMLElement {

	public JHTMLXMLElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
