package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.html.HTMLScriptElement;

/**
 * A SCRIPT element of the IE document (one that answers IHTMLScriptElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLScriptElement extends JHTMLElement implements HTMLScriptElement {

	public JHTMLScriptElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getHtmlFor() {
		return getProperty("for"); //$NON-NLS-1$
	}

	public void setHtmlFor(String htmlFor) {
		setProperty("for", htmlFor); //$NON-NLS-1$
	}

	public String getEvent() {
		return getProperty("event"); //$NON-NLS-1$
	}

	public void setEvent(String event) {
		setProperty("event", event); //$NON-NLS-1$
	}

	public String getCharset() {
		return getProperty("charset"); //$NON-NLS-1$
	}

	public void setCharset(String charset) {
		setProperty("charset", charset); //$NON-NLS-1$
	}

	public boolean getDefer() {
		return getBooleanProperty("defer"); //$NON-NLS-1$
	}

	public void setDefer(boolean defer) {
		setBooleanProperty("defer", defer); //$NON-NLS-1$
	}

	public String getSrc() {
		return getProperty("src"); //$NON-NLS-1$
	}

	public void setSrc(String src) {
		setProperty("src", src); //$NON-NLS-1$
	}

	public String getType() {
		return getProperty("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		setProperty("type", type); //$NON-NLS-1$
	}

	public String getText() {
		return getInnerText();
	}

	public void setText(String text) {
		setInnerText(text);
	}
}
