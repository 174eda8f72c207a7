package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLAppletElement;

/**
 * An APPLET element of the IE document (one that answers IHTMLObjectElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLAppletElement extends JHTMLElement implements HTMLAppletElement {

	public JHTMLAppletElement(IUnknownWrapper fetch) {
		super(fetch);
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

	public String getArchive() {
		return getProperty("archive"); //$NON-NLS-1$
	}

	public void setArchive(String archive) {
		setProperty("archive", archive); //$NON-NLS-1$
	}

	public String getCode() {
		return getProperty("code"); //$NON-NLS-1$
	}

	public void setCode(String code) {
		setProperty("code", code); //$NON-NLS-1$
	}

	public String getCodeBase() {
		return getProperty("codebase"); //$NON-NLS-1$
	}

	public void setCodeBase(String codeBase) {
		setProperty("codebase", codeBase); //$NON-NLS-1$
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

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public String getObject() {
		return getProperty("object"); //$NON-NLS-1$
	}

	public void setObject(String object) {
		setProperty("object", object); //$NON-NLS-1$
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
