package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLLabelElement;

/**
 * A LABEL element of the IE document (one that answers IHTMLLabelElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLLabelElement extends JHTMLElement implements HTMLLabelElement {

	public JHTMLLabelElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAccessKey() {
		return getProperty("accesskey"); //$NON-NLS-1$
	}

	public void setAccessKey(String accessKey) {
		setProperty("accesskey", accessKey); //$NON-NLS-1$
	}

	public String getHtmlFor() {
		return getProperty("for"); //$NON-NLS-1$
	}

	public void setHtmlFor(String htmlFor) {
		setProperty("for", htmlFor); //$NON-NLS-1$
	}

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}
}
