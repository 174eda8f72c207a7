package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.IHTMLInputElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * An INPUT element of the IE document (one that answers IHTMLInputElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLInputElement extends JHTMLElement implements HTMLInputElement {

	public JHTMLInputElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getDefaultValue() {
		return getProperty("value"); //$NON-NLS-1$
	}

	public void setDefaultValue(String defaultValue) {
		setProperty("value", defaultValue); //$NON-NLS-1$
	}

	public boolean getDefaultChecked() {
		return getBooleanProperty("checked"); //$NON-NLS-1$
	}

	public void setDefaultChecked(boolean defaultChecked) {
		setBooleanProperty("checked", defaultChecked); //$NON-NLS-1$
	}

	public String getAccept() {
		return getProperty("accept"); //$NON-NLS-1$
	}

	public void setAccept(String accept) {
		setProperty("accept", accept); //$NON-NLS-1$
	}

	public String getAccessKey() {
		return getProperty("accesskey"); //$NON-NLS-1$
	}

	public void setAccessKey(String accessKey) {
		setProperty("accesskey", accessKey); //$NON-NLS-1$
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

	public boolean getChecked() {
		return getBooleanProperty("checked"); //$NON-NLS-1$
	}

	public void setChecked(boolean checked) {
		setBooleanProperty("checked", checked); //$NON-NLS-1$
	}

	public boolean getDisabled() {
		return getBooleanProperty("disabled"); //$NON-NLS-1$
	}

	public void setDisabled(boolean disabled) {
		setBooleanProperty("disabled", disabled); //$NON-NLS-1$
	}

	public int getMaxLength() {
		return getIntProperty("maxlength", Integer.MAX_VALUE); //$NON-NLS-1$
	}

	public void setMaxLength(int maxLength) {
		setIntProperty("maxlength", maxLength); //$NON-NLS-1$
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public boolean getReadOnly() {
		return getBooleanProperty("readonly"); //$NON-NLS-1$
	}

	public void setReadOnly(boolean readOnly) {
		setBooleanProperty("readonly", readOnly); //$NON-NLS-1$
	}

	public String getSize() {
		return getProperty("size"); //$NON-NLS-1$
	}

	public void setSize(String size) {
		setProperty("size", size); //$NON-NLS-1$
	}

	public String getSrc() {
		return getProperty("src"); //$NON-NLS-1$
	}

	public void setSrc(String src) {
		setProperty("src", src); //$NON-NLS-1$
	}

	public int getTabIndex() {
		return getIntProperty("tabindex", 0); //$NON-NLS-1$
	}

	public void setTabIndex(int tabIndex) {
		setIntProperty("tabindex", tabIndex); //$NON-NLS-1$
	}

	public String getUseMap() {
		return getProperty("usemap"); //$NON-NLS-1$
	}

	public void setUseMap(String useMap) {
		setProperty("usemap", useMap); //$NON-NLS-1$
	}

	public String getValue() {
		return getProperty("value"); //$NON-NLS-1$
	}

	public void setValue(String value) {
		setProperty("value", value); //$NON-NLS-1$
	}

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}

	/**
	 * The type of the control in lower case: "text" unless the type attribute says otherwise.
	 */
	public String getType() {
		String type = getAttribute("type"); //$NON-NLS-1$
		return type.length() == 0 ? "text" : type.toLowerCase(); //$NON-NLS-1$
	}

	/**
	 * Selects the control's text.
	 */
	public void select() {
		int address = queryInterface(IHTMLInputElement.IIDIHTMLInputElement);
		if (address == 0)
			return;
		IHTMLInputElement input = new IHTMLInputElement(address);
		input.select();
		input.Release();
	}
}
