package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLDListElement;

/**
 * A DL element of the IE document (one that answers IHTMLDListElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLDListElement extends JHTMLElement implements HTMLDListElement {

	public JHTMLDListElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getCompact() {
		return getBooleanProperty("compact"); //$NON-NLS-1$
	}

	public void setCompact(boolean compact) {
		setBooleanProperty("compact", compact); //$NON-NLS-1$
	}
}
