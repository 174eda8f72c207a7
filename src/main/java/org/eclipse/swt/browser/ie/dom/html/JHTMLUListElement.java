package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLUListElement;

/**
 * A UL element of the IE document (one that answers IHTMLUListElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLUListElement extends JHTMLElement implements HTMLUListElement {

	public JHTMLUListElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getCompact() {
		return getBooleanProperty("compact"); //$NON-NLS-1$
	}

	public void setCompact(boolean compact) {
		setBooleanProperty("compact", compact); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}
}
