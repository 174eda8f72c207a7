package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * An OPTION element of the IE document (one that answers IHTMLOptionElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLOptionElement extends JHTMLElement implements HTMLOptionElement {

	public JHTMLOptionElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public boolean getDefaultSelected() {
		return getBooleanProperty("selected"); //$NON-NLS-1$
	}

	public void setDefaultSelected(boolean defaultSelected) {
		setBooleanProperty("selected", defaultSelected); //$NON-NLS-1$
	}

	public boolean getDisabled() {
		return getBooleanProperty("disabled"); //$NON-NLS-1$
	}

	public void setDisabled(boolean disabled) {
		setBooleanProperty("disabled", disabled); //$NON-NLS-1$
	}

	public String getLabel() {
		return getProperty("label"); //$NON-NLS-1$
	}

	public void setLabel(String label) {
		setProperty("label", label); //$NON-NLS-1$
	}

	public void setValue(String value) {
		setProperty("value", value); //$NON-NLS-1$
	}

	public HTMLFormElement getForm() {
		return getEnclosingForm();
	}

	public String getText() {
		return getInnerText();
	}

	/** The SELECT element that holds this option, or null. */
	private HTMLSelectElement getSelect() {
		for (Node node = getParentNode(); node != null; node = node.getParentNode()) {
			if (node instanceof HTMLSelectElement)
				return (HTMLSelectElement) node;
		}
		return null;
	}

	/**
	 * The position of the option among the options of its list.
	 */
	public int getIndex() {
		HTMLSelectElement select = getSelect();
		if (select == null)
			return 0;
		HTMLCollection options = select.getOptions();
		int length = options.getLength();
		for (int i = 0; i < length; i++) {
			if (options.item(i) == this)
				return i;
		}
		return 0;
	}

	public boolean getSelected() {
		return getBooleanProperty("selected"); //$NON-NLS-1$
	}

	/**
	 * Selecting an option of a single-choice list clears the others.
	 */
	public void setSelected(boolean selected) {
		HTMLSelectElement select = getSelect();
		if (selected && select != null && !select.getMultiple()) {
			HTMLCollection options = select.getOptions();
			int length = options.getLength();
			for (int i = 0; i < length; i++) {
				Node option = options.item(i);
				if (option != this && option instanceof JHTMLOptionElement)
					((JHTMLOptionElement) option).setBooleanProperty("selected", false); //$NON-NLS-1$
			}
		}
		setBooleanProperty("selected", selected); //$NON-NLS-1$
	}

	/**
	 * The value attribute, or the text when the option has none.
	 */
	public String getValue() {
		// the boolean property says whether the attribute is there at all
		return getBooleanProperty("value") ? getProperty("value") : getText(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
