package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A FRAME element of the IE document (one that answers IHTMLFrameElement).
 * @see JHTMLElementFactory
 */
public class JHTMLFrameElement extends JHTMLElement {

	public JHTMLFrameElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
