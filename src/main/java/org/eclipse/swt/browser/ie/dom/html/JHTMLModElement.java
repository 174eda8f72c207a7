package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An INS or DEL element of the IE document (one that answers IHTMLPhraseElement2).
 * @see JHTMLElementFactory
 */
public class JHTMLModElement extends JHTMLElement {

	public JHTMLModElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
