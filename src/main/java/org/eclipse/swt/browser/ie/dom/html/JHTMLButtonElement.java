package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLFormElement;

/**
 * A BUTTON element of the IE document (one that answers IHTMLButtonElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLButtonElement extends JHTMLElement implements HTMLButtonElement {

	public JHTMLButtonElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getAccessKey() {
		return getProperty("accesskey"); //$NON-NLS-1$
	}

	public void setAccessKey(String accessKey) {
		setProperty("accesskey", accessKey); //$NON-NLS-1$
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

	public int getTabIndex() {
		return getIntProperty("tabindex", 0); //$NON-NLS-1$
	}

	public void setTabIndex(int tabIndex) {
		setIntProperty("tabindex", tabIndex); //$NON-NLS-1$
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
	 * The type of the button: "submit" unless the type attribute says otherwise.
	 */
	public String getType() {
		String type = getAttribute("type"); //$NON-NLS-1$
		return type.length() == 0 ? "submit" : type.toLowerCase(); //$NON-NLS-1$
	}
}
