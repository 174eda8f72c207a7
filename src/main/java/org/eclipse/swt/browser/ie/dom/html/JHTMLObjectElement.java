package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLObjectElement;

/**
 * An OBJECT element of the IE document (one that answers IHTMLObjectElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLObjectElement extends JHTMLElement implements HTMLObjectElement {

	public JHTMLObjectElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getCode() {
		return getProperty("code"); //$NON-NLS-1$
	}

	public void setCode(String code) {
		setProperty("code", code); //$NON-NLS-1$
	}

	public String getAlign() {
		return getProperty("align"); //$NON-NLS-1$
	}

	public void setAlign(String align) {
		setProperty("align", align); //$NON-NLS-1$
	}

	public String getArchive() {
		return getProperty("archive"); //$NON-NLS-1$
	}

	public void setArchive(String archive) {
		setProperty("archive", archive); //$NON-NLS-1$
	}

	public String getBorder() {
		return getProperty("border"); //$NON-NLS-1$
	}

	public void setBorder(String border) {
		setProperty("border", border); //$NON-NLS-1$
	}

	public String getCodeBase() {
		return getProperty("codebase"); //$NON-NLS-1$
	}

	public void setCodeBase(String codeBase) {
		setProperty("codebase", codeBase); //$NON-NLS-1$
	}

	public String getCodeType() {
		return getProperty("codetype"); //$NON-NLS-1$
	}

	public void setCodeType(String codeType) {
		setProperty("codetype", codeType); //$NON-NLS-1$
	}

	public String getData() {
		return getProperty("data"); //$NON-NLS-1$
	}

	public void setData(String data) {
		setProperty("data", data); //$NON-NLS-1$
	}

	public boolean getDeclare() {
		return getBooleanProperty("declare"); //$NON-NLS-1$
	}

	public void setDeclare(boolean declare) {
		setBooleanProperty("declare", declare); //$NON-NLS-1$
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

	public String getStandby() {
		return getProperty("standby"); //$NON-NLS-1$
	}

	public void setStandby(String standby) {
		setProperty("standby", standby); //$NON-NLS-1$
	}

	public int getTabIndex() {
		return getIntProperty("tabindex", 0); //$NON-NLS-1$
	}

	public void setTabIndex(int tabIndex) {
		setIntProperty("tabindex", tabIndex); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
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

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}

	/**
	 * IE's DOM gave no contentDocument.
	 */
	public Document getContentDocument() {
		throw notSupported("getContentDocument"); //$NON-NLS-1$
	}
}
