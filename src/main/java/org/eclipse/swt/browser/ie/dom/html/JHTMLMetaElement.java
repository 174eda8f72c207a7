package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLMetaElement;

/**
 * A META element of the IE document (one that answers IHTMLMetaElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLMetaElement extends JHTMLElement implements HTMLMetaElement {

	public JHTMLMetaElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getContent() {
		return getProperty("content"); //$NON-NLS-1$
	}

	public void setContent(String content) {
		setProperty("content", content); //$NON-NLS-1$
	}

	public String getHttpEquiv() {
		return getProperty("http-equiv"); //$NON-NLS-1$
	}

	public void setHttpEquiv(String httpEquiv) {
		setProperty("http-equiv", httpEquiv); //$NON-NLS-1$
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public String getScheme() {
		return getProperty("scheme"); //$NON-NLS-1$
	}

	public void setScheme(String scheme) {
		setProperty("scheme", scheme); //$NON-NLS-1$
	}
}
