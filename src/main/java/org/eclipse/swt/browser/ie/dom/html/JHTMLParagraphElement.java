package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A P element of the IE document (one that answers IHTMLParaElement).
 * @see JHTMLElementFactory
 */
public class JHTMLParagraphElement extends JHTMLElement {

	public JHTMLParagraphElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
