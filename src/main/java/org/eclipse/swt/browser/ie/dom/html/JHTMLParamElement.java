package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A PARAM element of the IE document (one that answers IHTMLParamElement).
 * @see JHTMLElementFactory
 */
public class JHTMLParamElement extends JHTMLElement {

	public JHTMLParamElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
