package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A FRAMESET element of the IE document (one that answers IHTMLFrameSetElement).
 * @see JHTMLElementFactory
 */
public class JHTMLFrameSetElement extends JHTMLElement {

	public JHTMLFrameSetElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
