package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;

/**
 * A LEGEND element of the IE document (one that answers IHTMLLegendElement).
 * @see JHTMLElementFactory
 */
public class JHTMLLegendElement extends JHTMLElement {

	public JHTMLLegendElement(IUnknownWrapper fetch) {
		super(fetch);
	}
}
