package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * An A element of the IE document (one that answers IHTMLAnchorElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLAnchorElement extends JHTMLElement implements HTMLAnchorElement {

	public JHTMLAnchorElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAccessKey() {
		return getProperty("accesskey"); //$NON-NLS-1$
	}

	public void setAccessKey(String accessKey) {
		setProperty("accesskey", accessKey); //$NON-NLS-1$
	}

	public String getCharset() {
		return getProperty("charset"); //$NON-NLS-1$
	}

	public void setCharset(String charset) {
		setProperty("charset", charset); //$NON-NLS-1$
	}

	public String getCoords() {
		return getProperty("coords"); //$NON-NLS-1$
	}

	public void setCoords(String coords) {
		setProperty("coords", coords); //$NON-NLS-1$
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

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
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

	public String getShape() {
		return getProperty("shape"); //$NON-NLS-1$
	}

	public void setShape(String shape) {
		setProperty("shape", shape); //$NON-NLS-1$
	}

	public int getTabIndex() {
		return getIntProperty("tabindex", 0); //$NON-NLS-1$
	}

	public void setTabIndex(int tabIndex) {
		setIntProperty("tabindex", tabIndex); //$NON-NLS-1$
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
