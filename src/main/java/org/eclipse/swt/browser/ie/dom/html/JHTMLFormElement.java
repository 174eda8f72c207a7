package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.IHTMLFormElement;
import org.w3c.dom.DOMException;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;

/**
 * A FORM element of the IE document (one that answers IHTMLFormElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLFormElement extends JHTMLElement implements HTMLFormElement {

	public JHTMLFormElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public String getAcceptCharset() {
		return getProperty("accept-charset"); //$NON-NLS-1$
	}

	public void setAcceptCharset(String acceptCharset) {
		setProperty("accept-charset", acceptCharset); //$NON-NLS-1$
	}

	public String getAction() {
		return getProperty("action"); //$NON-NLS-1$
	}

	public void setAction(String action) {
		setProperty("action", action); //$NON-NLS-1$
	}

	public String getEnctype() {
		return getProperty("enctype"); //$NON-NLS-1$
	}

	public void setEnctype(String enctype) {
		setProperty("enctype", enctype); //$NON-NLS-1$
	}

	public String getMethod() {
		return getProperty("method"); //$NON-NLS-1$
	}

	public void setMethod(String method) {
		setProperty("method", method); //$NON-NLS-1$
	}

	public String getTarget() {
		return getProperty("target"); //$NON-NLS-1$
	}

	public void setTarget(String target) {
		setProperty("target", target); //$NON-NLS-1$
	}

	/** The IHTMLFormElement of this element; the caller releases it. */
	private IHTMLFormElement getFormElement() {
		int address = queryInterface(IHTMLFormElement.IIDIHTMLFormElement);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The element is no longer available"); //$NON-NLS-1$
		return new IHTMLFormElement(address);
	}

	/**
	 * The controls of the form.
	 */
	public HTMLCollection getElements() {
		IHTMLFormElement form = getFormElement();
		int[] retVal = new int[1];
		form.getElements(retVal);
		form.Release();
		return toCollection(retVal[0]);
	}

	public int getLength() {
		IHTMLFormElement form = getFormElement();
		int[] retVal = new int[1];
		form.getLength(retVal);
		form.Release();
		return retVal[0];
	}

	public void submit() {
		IHTMLFormElement form = getFormElement();
		form.submit();
		form.Release();
	}

	public void reset() {
		IHTMLFormElement form = getFormElement();
		form.reset();
		form.Release();
	}
}
