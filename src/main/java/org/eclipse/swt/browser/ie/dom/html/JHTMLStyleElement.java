package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLStyleElement;

/**
 * A STYLE element of the IE document (one that answers IHTMLStyleElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLStyleElement extends JHTMLElement implements HTMLStyleElement {

	public JHTMLStyleElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getDisabled() {
		return getBooleanProperty("disabled"); //$NON-NLS-1$
	}

	public void setDisabled(boolean disabled) {
		setBooleanProperty("disabled", disabled); //$NON-NLS-1$
	}

	public String getMedia() {
		return getProperty("media"); //$NON-NLS-1$
	}

	public void setMedia(String media) {
		setProperty("media", media); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}
}
