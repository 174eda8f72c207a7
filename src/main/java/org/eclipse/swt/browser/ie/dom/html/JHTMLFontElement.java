package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLFontElement;

/**
 * A FONT element of the IE document (one that answers IHTMLFontElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLFontElement extends JHTMLElement implements HTMLFontElement {

	public JHTMLFontElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getColor() {
		return getProperty("color"); //$NON-NLS-1$
	}

	public void setColor(String color) {
		setProperty("color", color); //$NON-NLS-1$
	}

	public String getFace() {
		return getProperty("face"); //$NON-NLS-1$
	}

	public void setFace(String face) {
		setProperty("face", face); //$NON-NLS-1$
	}

	public String getSize() {
		return getProperty("size"); //$NON-NLS-1$
	}

	public void setSize(String size) {
		setProperty("size", size); //$NON-NLS-1$
	}
}
