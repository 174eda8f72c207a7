package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLAreaElement;

/**
 * An AREA element of the IE document (one that answers IHTMLAreaElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLAreaElement extends JHTMLElement implements HTMLAreaElement {

	public JHTMLAreaElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAccessKey() {
		return getProperty("accesskey"); //$NON-NLS-1$
	}

	public void setAccessKey(String accessKey) {
		setProperty("accesskey", accessKey); //$NON-NLS-1$
	}

	public String getAlt() {
		return getProperty("alt"); //$NON-NLS-1$
	}

	public void setAlt(String alt) {
		setProperty("alt", alt); //$NON-NLS-1$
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

	public boolean getNoHref() {
		return getBooleanProperty("nohref"); //$NON-NLS-1$
	}

	public void setNoHref(boolean noHref) {
		setBooleanProperty("nohref", noHref); //$NON-NLS-1$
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
}
