package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMChildrenCollection;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The live child nodes of a node of the IE document, over its IHTMLDOMChildrenCollection.
 */
public class JHTMLNodeList implements NodeList {
	private IUnknownWrapper fetch;

	public JHTMLNodeList(IUnknownWrapper fetch) {
		this.fetch = fetch;
	}

	/** The IHTMLDOMChildrenCollection; the caller releases it. */
	private IHTMLDOMChildrenCollection getCollection() {
		int[] retVal = new int[1];
		IUnknown unknown = fetch.getIUnknown();
		if (unknown == null
				|| unknown.QueryInterface(IHTMLDOMChildrenCollection.IIDIHTMLDOMChildrenCollection, retVal) != COM.S_OK
				|| retVal[0] == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The node list is no longer available"); //$NON-NLS-1$
		return new IHTMLDOMChildrenCollection(retVal[0]);
	}

	public int getLength() {
		IHTMLDOMChildrenCollection collection = getCollection();
		int[] retVal = new int[1];
		collection.getLength(retVal);
		collection.Release();
		return retVal[0];
	}

	/**
	 * The child at the index, or null when the index is out of range.
	 */
	public Node item(int index) {
		IHTMLDOMChildrenCollection collection = getCollection();
		int[] retVal = new int[1];
		int hr = collection.item(index, retVal);
		collection.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown unknown = new IUnknown(retVal[0]);
		Node node = JHTMLNode.createNode(fetch, unknown);
		unknown.Release();
		return node;
	}
}
