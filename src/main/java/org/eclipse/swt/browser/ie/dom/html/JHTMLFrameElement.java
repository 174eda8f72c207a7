package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLFrameElement;

/**
 * A FRAME element of the IE document (one that answers IHTMLFrameElement). Its properties go through
 * the element's attributes, as IE's getAttribute and setAttribute give them.
 * @see JHTMLElementFactory
 */
public class JHTMLFrameElement extends JHTMLElement implements HTMLFrameElement {

	public JHTMLFrameElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getFrameBorder() {
		return getProperty("frameborder"); //$NON-NLS-1$
	}

	public void setFrameBorder(String frameBorder) {
		setProperty("frameborder", frameBorder); //$NON-NLS-1$
	}

	public String getLongDesc() {
		return getProperty("longdesc"); //$NON-NLS-1$
	}

	public void setLongDesc(String longDesc) {
		setProperty("longdesc", longDesc); //$NON-NLS-1$
	}

	public String getMarginHeight() {
		return getProperty("marginheight"); //$NON-NLS-1$
	}

	public void setMarginHeight(String marginHeight) {
		setProperty("marginheight", marginHeight); //$NON-NLS-1$
	}

	public String getMarginWidth() {
		return getProperty("marginwidth"); //$NON-NLS-1$
	}

	public void setMarginWidth(String marginWidth) {
		setProperty("marginwidth", marginWidth); //$NON-NLS-1$
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		setProperty("name", name); //$NON-NLS-1$
	}

	public boolean getNoResize() {
		return getBooleanProperty("noresize"); //$NON-NLS-1$
	}

	public void setNoResize(boolean noResize) {
		setBooleanProperty("noresize", noResize); //$NON-NLS-1$
	}

	public String getScrolling() {
		return getProperty("scrolling"); //$NON-NLS-1$
	}

	public void setScrolling(String scrolling) {
		setProperty("scrolling", scrolling); //$NON-NLS-1$
	}

	public String getSrc() {
		return getProperty("src"); //$NON-NLS-1$
	}

	public void setSrc(String src) {
		setProperty("src", src); //$NON-NLS-1$
	}

	/**
	 * IE's DOM gave no contentDocument.
	 */
	public Document getContentDocument() {
		throw notSupported("getContentDocument"); //$NON-NLS-1$
	}
}
