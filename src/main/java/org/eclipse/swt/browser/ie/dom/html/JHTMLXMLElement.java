package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An XML data island (an XML element) of the IE document.
 * @see JHTMLElementFactory
 */
public class JHTMLXMLElement extends JHTMLElement {

	public JHTMLXMLElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
