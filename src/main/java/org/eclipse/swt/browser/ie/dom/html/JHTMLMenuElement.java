package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLMenuElement;

/**
 * A MENU element of the IE document (one that answers IHTMLListElement2). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLMenuElement extends JHTMLElement implements HTMLMenuElement {

	public JHTMLMenuElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getCompact() {
		return getBooleanProperty("compact"); //$NON-NLS-1$
	}

	public void setCompact(boolean compact) {
		setBooleanProperty("compact", compact); //$NON-NLS-1$
	}
}
