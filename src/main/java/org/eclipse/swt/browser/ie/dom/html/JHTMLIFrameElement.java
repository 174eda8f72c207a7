package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * An IFRAME element of the IE document (one that answers IHTMLIFrameElement).
 * @see JHTMLElementFactory
 */
public class JHTMLIFrameElement extends JHTMLElement {

	public JHTMLIFrameElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
