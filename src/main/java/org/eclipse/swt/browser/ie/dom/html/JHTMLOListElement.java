package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLOListElement;

/**
 * An OL element of the IE document (one that answers IHTMLOListElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLOListElement extends JHTMLElement implements HTMLOListElement {

	public JHTMLOListElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getCompact() {
		return getBooleanProperty("compact"); //$NON-NLS-1$
	}

	public void setCompact(boolean compact) {
		setBooleanProperty("compact", compact); //$NON-NLS-1$
	}

	public int getStart() {
		return getIntProperty("start", 1); //$NON-NLS-1$
	}

	public void setStart(int start) {
		setIntProperty("start", start); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}
}
