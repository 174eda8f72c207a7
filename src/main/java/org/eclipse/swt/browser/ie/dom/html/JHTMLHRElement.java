package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLHRElement;

/**
 * An HR element of the IE document (one that answers IHTMLHRElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLHRElement extends JHTMLElement implements HTMLHRElement {

	public JHTMLHRElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}

	public boolean getNoShade() {
		return getBooleanProperty("noshade"); //$NON-NLS-1$
	}

	public void setNoShade(boolean noShade) {
		setBooleanProperty("noshade", noShade); //$NON-NLS-1$
	}

	public String getSize() {
		return getProperty("size"); //$NON-NLS-1$
	}

	public void setSize(String size) {
		setProperty("size", size); //$NON-NLS-1$
	}

	public String getWidth() {
		return getProperty("width"); //$NON-NLS-1$
	}

	public void setWidth(String width) {
		setProperty("width", width); //$NON-NLS-1$
	}
}
