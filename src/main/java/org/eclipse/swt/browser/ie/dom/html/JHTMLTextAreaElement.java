package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.IHTMLTextAreaElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * A TEXTAREA element of the IE document (one that answers IHTMLTextAreaElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLTextAreaElement extends JHTMLElement implements HTMLTextAreaElement {

	public JHTMLTextAreaElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAccessKey() {
		return getProperty("accesskey"); //$NON-NLS-1$
	}

	public void setAccessKey(String accessKey) {
		setProperty("accesskey", accessKey); //$NON-NLS-1$
	}

	public int getCols() {
		return getIntProperty("cols", 0); //$NON-NLS-1$
	}

	public void setCols(int cols) {
		setIntProperty("cols", cols); //$NON-NLS-1$
	}

	public boolean getDisabled() {
		return getBooleanProperty("disabled"); //$NON-NLS-1$
	}

	public void setDisabled(boolean disabled) {
		setBooleanProperty("disabled", disabled); //$NON-NLS-1$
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

	public int getRows() {
		return getIntProperty("rows", 0); //$NON-NLS-1$
	}

	public void setRows(int rows) {
		setIntProperty("rows", rows); //$NON-NLS-1$
	}

	public int getTabIndex() {
		return getIntProperty("tabindex", 0); //$NON-NLS-1$
	}

	public void setTabIndex(int tabIndex) {
		setIntProperty("tabindex", tabIndex); //$NON-NLS-1$
	}

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}

	public String getType() {
		return "textarea"; //$NON-NLS-1$
	}

	/**
	 * The text of the control, which is its content.
	 */
	public String getValue() {
		return getInnerText();
	}

	public void setValue(String value) {
		setInnerText(value);
	}

	public String getDefaultValue() {
		return getInnerText();
	}

	public void setDefaultValue(String defaultValue) {
		setInnerText(defaultValue);
	}

	/**
	 * Selects the control's text.
	 */
	public void select() {
		int address = queryInterface(IHTMLTextAreaElement.IIDIHTMLTextAreaElement);
		if (address == 0)
			return;
		IHTMLTextAreaElement textArea = new IHTMLTextAreaElement(address);
		textArea.select();
		textArea.Release();
	}
}
