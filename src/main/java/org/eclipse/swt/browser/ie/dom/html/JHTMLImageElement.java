package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLImageElement;

/**
 * An IMG element of the IE document (one that answers IHTMLImgElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLImageElement extends JHTMLElement implements HTMLImageElement {

	public JHTMLImageElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getLowSrc() {
		return getProperty("lowsrc"); //$NON-NLS-1$
	}

	public void setLowSrc(String lowSrc) {
		setProperty("lowsrc", lowSrc); //$NON-NLS-1$
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}

	public String getAlt() {
		return getProperty("alt"); //$NON-NLS-1$
	}

	public void setAlt(String alt) {
		setProperty("alt", alt); //$NON-NLS-1$
	}

	public String getBorder() {
		return getProperty("border"); //$NON-NLS-1$
	}

	public void setBorder(String border) {
		setProperty("border", border); //$NON-NLS-1$
	}

	public String getHeight() {
		return getProperty("height"); //$NON-NLS-1$
	}

	public void setHeight(String height) {
		setProperty("height", height); //$NON-NLS-1$
	}

	public String getHspace() {
		return getProperty("hspace"); //$NON-NLS-1$
	}

	public void setHspace(String hspace) {
		setProperty("hspace", hspace); //$NON-NLS-1$
	}

	public boolean getIsMap() {
		return getBooleanProperty("ismap"); //$NON-NLS-1$
	}

	public void setIsMap(boolean isMap) {
		setBooleanProperty("ismap", isMap); //$NON-NLS-1$
	}

	public String getLongDesc() {
		return getProperty("longdesc"); //$NON-NLS-1$
	}

	public void setLongDesc(String longDesc) {
		setProperty("longdesc", longDesc); //$NON-NLS-1$
	}

	public String getSrc() {
		return getProperty("src"); //$NON-NLS-1$
	}

	public void setSrc(String src) {
		setProperty("src", src); //$NON-NLS-1$
	}

	public String getUseMap() {
		return getProperty("usemap"); //$NON-NLS-1$
	}

	public void setUseMap(String useMap) {
		setProperty("usemap", useMap); //$NON-NLS-1$
	}

	public String getVspace() {
		return getProperty("vspace"); //$NON-NLS-1$
	}

	public void setVspace(String vspace) {
		setProperty("vspace", vspace); //$NON-NLS-1$
	}

	public String getWidth() {
		return getProperty("width"); //$NON-NLS-1$
	}

	public void setWidth(String width) {
		setProperty("width", width); //$NON-NLS-1$
	}
}
