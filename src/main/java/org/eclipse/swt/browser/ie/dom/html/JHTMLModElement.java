package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLModElement;

/**
 * An INS or DEL element of the IE document (one that answers IHTMLPhraseElement2). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLModElement extends JHTMLElement implements HTMLModElement {

	public JHTMLModElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getCite() {
		return getProperty("cite"); //$NON-NLS-1$
	}

	public void setCite(String cite) {
		setProperty("cite", cite); //$NON-NLS-1$
	}

	public String getDateTime() {
		return getProperty("datetime"); //$NON-NLS-1$
	}

	public void setDateTime(String dateTime) {
		setProperty("datetime", dateTime); //$NON-NLS-1$
	}
}
