package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.IHTMLMapElement;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLMapElement;

/**
 * A MAP element of the IE document (one that answers IHTMLMapElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLMapElement extends JHTMLElement implements HTMLMapElement {

	public JHTMLMapElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	/**
	 * The areas of the map.
	 */
	public HTMLCollection getAreas() {
		int address = queryInterface(IHTMLMapElement.IIDIHTMLMapElement);
		if (address == 0)
			return null;
		IHTMLMapElement map = new IHTMLMapElement(address);
		int[] retVal = new int[1];
		map.getAreas(retVal);
		map.Release();
		return toCollection(retVal[0]);
	}
}
