package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLHeadElement;

/**
 * The HEAD element of the IE document (one that answers IHTMLHeadElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLHeadElement extends JHTMLElement implements HTMLHeadElement {

	public JHTMLHeadElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getProfile() {
		return getProperty("profile"); //$NON-NLS-1$
	}

	public void setProfile(String profile) {
		setProperty("profile", profile); //$NON-NLS-1$
	}
}
