package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLParamElement;

/**
 * A PARAM element of the IE document (one that answers IHTMLParamElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLParamElement extends JHTMLElement implements HTMLParamElement {

	public JHTMLParamElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}

	public String getValue() {
		return getProperty("value"); //$NON-NLS-1$
	}

	public void setValue(String value) {
		setProperty("value", value); //$NON-NLS-1$
	}

	public String getValueType() {
		return getProperty("valuetype"); //$NON-NLS-1$
	}

	public void setValueType(String valueType) {
		setProperty("valuetype", valueType); //$NON-NLS-1$
	}
}
