package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLLinkElement;

/**
 * A LINK element of the IE document (one that answers IHTMLLinkElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLLinkElement extends JHTMLElement implements HTMLLinkElement {

	public JHTMLLinkElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getDisabled() {
		return getBooleanProperty("disabled"); //$NON-NLS-1$
	}

	public void setDisabled(boolean disabled) {
		setBooleanProperty("disabled", disabled); //$NON-NLS-1$
	}

	public String getCharset() {
		return getProperty("charset"); //$NON-NLS-1$
	}

	public void setCharset(String charset) {
		setProperty("charset", charset); //$NON-NLS-1$
	}

	public String getHref() {
		return getProperty("href"); //$NON-NLS-1$
	}

	public void setHref(String href) {
		setProperty("href", href); //$NON-NLS-1$
	}

	public String getHreflang() {
		return getProperty("hreflang"); //$NON-NLS-1$
	}

	public void setHreflang(String hreflang) {
		setProperty("hreflang", hreflang); //$NON-NLS-1$
	}

	public String getMedia() {
		return getProperty("media"); //$NON-NLS-1$
	}

	public void setMedia(String media) {
		setProperty("media", media); //$NON-NLS-1$
	}

	public String getRel() {
		return getProperty("rel"); //$NON-NLS-1$
	}

	public void setRel(String rel) {
		setProperty("rel", rel); //$NON-NLS-1$
	}

	public String getRev() {
		return getProperty("rev"); //$NON-NLS-1$
	}

	public void setRev(String rev) {
		setProperty("rev", rev); //$NON-NLS-1$
	}

	public String getTarget() {
		return getProperty("target"); //$NON-NLS-1$
	}

	public void setTarget(String target) {
		setProperty("target", target); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}
}
