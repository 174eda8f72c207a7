package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A SCRIPT element of the IE document (one that answers IHTMLScriptElement).
 * @see JHTMLElementFactory
 */
public class JHTMLScriptElement extends JHTMLElement {

	public JHTMLScriptElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
