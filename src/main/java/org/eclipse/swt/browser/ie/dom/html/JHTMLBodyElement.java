package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLBodyElement;

/**
 * The BODY element of the IE document (one that answers IHTMLBodyElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLBodyElement extends JHTMLElement implements HTMLBodyElement {

	public JHTMLBodyElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getALink() {
		return getProperty("alink"); //$NON-NLS-1$
	}

	public void setALink(String aLink) {
		setProperty("alink", aLink); //$NON-NLS-1$
	}

	public String getBackground() {
		return getProperty("background"); //$NON-NLS-1$
	}

	public void setBackground(String background) {
		setProperty("background", background); //$NON-NLS-1$
	}

	public String getBgColor() {
		return getProperty("bgcolor"); //$NON-NLS-1$
	}

	public void setBgColor(String bgColor) {
		setProperty("bgcolor", bgColor); //$NON-NLS-1$
	}

	public String getLink() {
		return getProperty("link"); //$NON-NLS-1$
	}

	public void setLink(String link) {
		setProperty("link", link); //$NON-NLS-1$
	}

	public String getText() {
		return getProperty("text"); //$NON-NLS-1$
	}

	public void setText(String text) {
		setProperty("text", text); //$NON-NLS-1$
	}

	public String getVLink() {
		return getProperty("vlink"); //$NON-NLS-1$
	}

	public void setVLink(String vLink) {
		setProperty("vlink", vLink); //$NON-NLS-1$
	}
}
