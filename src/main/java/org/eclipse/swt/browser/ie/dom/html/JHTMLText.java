/*
 * Represents a text node of the IE page as a DOM Text by querying the wrapped COM node for
 * IHTMLDOMTextNode. Only splitText is passed through to IE; the other Text methods throw a
 * not-supported DOMException.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMTextNode;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A text node of the IE document, over its IHTMLDOMNode and IHTMLDOMTextNode.
 */
public class JHTMLText extends JHTMLCharacterData implements Text {

	public JHTMLText(IUnknownWrapper fetch) {
		super(fetch);
	}

	public Text splitText(int offset) throws DOMException {
		// A zero address means the node does not answer IHTMLDOMTextNode, so splitting cannot be
		// done.
		int address = queryInterface(IHTMLDOMTextNode.IIDIHTMLDOMTextNode);
		if (address == 0)
			throw notSupported("splitText"); //$NON-NLS-1$
		IHTMLDOMTextNode text = new IHTMLDOMTextNode(address);
		int[] retVal = new int[1];
		int hr = text.splitText(offset, retVal);
		// Released before hr is checked, so the interface is freed on both the success and the
		// failure path.
		text.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(offset));
		Node tail = toNode(retVal[0]);
		// Gives null when the wrapped tail node is not a Text.
		return tail instanceof Text ? (Text) tail : null;
	}

	public boolean isElementContentWhitespace() {
		throw notSupported("isElementContentWhitespace"); //$NON-NLS-1$
	}

	public String getWholeText() {
		throw notSupported("getWholeText"); //$NON-NLS-1$
	}

	public Text replaceWholeText(String content) throws DOMException {
		throw notSupported("replaceWholeText"); //$NON-NLS-1$
	}
}
