package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLBaseElement;

/**
 * The BASE element of the IE document (one that answers IHTMLBaseElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLBaseElement extends JHTMLElement implements HTMLBaseElement {

	public JHTMLBaseElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getHref() {
		return getProperty("href"); //$NON-NLS-1$
	}

	public void setHref(String href) {
		setProperty("href", href); //$NON-NLS-1$
	}

	public String getTarget() {
		return getProperty("target"); //$NON-NLS-1$
	}

	public void setTarget(String target) {
		setProperty("target", target); //$NON-NLS-1$
	}
}
