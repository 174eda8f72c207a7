package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.IHTMLSelectElement;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * A SELECT element of the IE document (one that answers IHTMLSelectElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLSelectElement extends JHTMLElement implements HTMLSelectElement {

	public JHTMLSelectElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getDisabled() {
		return getBooleanProperty("disabled"); //$NON-NLS-1$
	}

	public void setDisabled(boolean disabled) {
		setBooleanProperty("disabled", disabled); //$NON-NLS-1$
	}

	public boolean getMultiple() {
		return getBooleanProperty("multiple"); //$NON-NLS-1$
	}

	public void setMultiple(boolean multiple) {
		setBooleanProperty("multiple", multiple); //$NON-NLS-1$
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public int getSize() {
		return getIntProperty("size", 0); //$NON-NLS-1$
	}

	public void setSize(int size) {
		setIntProperty("size", size); //$NON-NLS-1$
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

	/**
	 * The options of the control, those in option groups included.
	 */
	public HTMLCollection getOptions() {
		int address = queryInterface(IHTMLSelectElement.IIDIHTMLSelectElement);
		if (address == 0)
			return null;
		IHTMLSelectElement select = new IHTMLSelectElement(address);
		int[] retVal = new int[1];
		select.getOptions(retVal);
		select.Release();
		return toCollection(retVal[0]);
	}

	public String getType() {
		return getMultiple() ? "select-multiple" : "select-one"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The first selected option; with none, a single-line list shows its first option as the
	 * chosen one.
	 */
	public int getSelectedIndex() {
		HTMLCollection options = getOptions();
		int length = options.getLength();
		for (int i = 0; i < length; i++) {
			Node option = options.item(i);
			if (option instanceof HTMLOptionElement && ((HTMLOptionElement) option).getSelected())
				return i;
		}
		return length > 0 && !getMultiple() && getSize() <= 1 ? 0 : -1;
	}

	public void setSelectedIndex(int selectedIndex) {
		HTMLCollection options = getOptions();
		int length = options.getLength();
		for (int i = 0; i < length; i++) {
			Node option = options.item(i);
			if (option instanceof HTMLOptionElement)
				((HTMLOptionElement) option).setSelected(i == selectedIndex);
		}
	}

	/**
	 * The value of the selected option, or the empty string.
	 */
	public String getValue() {
		int index = getSelectedIndex();
		Node option = index < 0 ? null : getOptions().item(index);
		return option instanceof HTMLOptionElement ? ((HTMLOptionElement) option).getValue() : ""; //$NON-NLS-1$
	}

	/**
	 * Selects the first option with the value.
	 */
	public void setValue(String value) {
		HTMLCollection options = getOptions();
		int length = options.getLength();
		for (int i = 0; i < length; i++) {
			Node option = options.item(i);
			if (option instanceof HTMLOptionElement && ((HTMLOptionElement) option).getValue().equals(value)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	public int getLength() {
		return getOptions().getLength();
	}

	/**
	 * Adds the option before the given one, or at the end for null.
	 */
	public void add(HTMLElement element, HTMLElement before) throws DOMException {
		if (before == null) {
			appendChild(element);
			return;
		}
		Node parent = before.getParentNode();
		if (parent == null)
			throw new DOMException(DOMException.NOT_FOUND_ERR, "add"); //$NON-NLS-1$
		parent.insertBefore(element, before);
	}

	public void remove(int index) {
		Node option = getOptions().item(index);
		if (option != null)
			option.getParentNode().removeChild(option);
	}
}
