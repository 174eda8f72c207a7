package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLElementCollection;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;

/**
 * A live collection of elements of the IE document (the document's images, links, forms, anchors
 * and applets, getElementsByTagName, getElementsByName, a form's elements, a table's rows, ...), over
 * its IHTMLElementCollection. It serves as a NodeList too.
 */
public class JHTMLCollection implements HTMLCollection, NodeList {
	private IUnknownWrapper fetch;

	public JHTMLCollection(IUnknownWrapper fetch) {
		this.fetch = fetch;
	}

	/** The IHTMLElementCollection; the caller releases it. */
	private IHTMLElementCollection getCollection() {
		int[] retVal = new int[1];
		IUnknown unknown = fetch.getIUnknown();
		if (unknown == null
				|| unknown.QueryInterface(IHTMLElementCollection.IIDIHTMLElementCollection, retVal) != COM.S_OK
				|| retVal[0] == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The collection is no longer available"); //$NON-NLS-1$
		return new IHTMLElementCollection(retVal[0]);
	}

	public int getLength() {
		IHTMLElementCollection collection = getCollection();
		int[] retVal = new int[1];
		collection.getLength(retVal);
		collection.Release();
		return retVal[0];
	}

	public Node item(int index) {
		return item(new VARIANT2(new Variant2(index)));
	}

	/**
	 * The first element whose id, else whose name, is the given one.
	 */
	public Node namedItem(String name) {
		if (name == null)
			return null;
		return item(new VARIANT2(new Variant2(name)));
	}

	/** IE's item(name, index): a number picks by position, a string by id or name. */
	private Node item(VARIANT2 name) {
		IHTMLElementCollection collection = getCollection();
		VARIANT2 index = new VARIANT2();
		int[] retVal = new int[1];
		int hr = collection.item(name.pData, index.pData, retVal);
		name.dispose();
		index.dispose();
		collection.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown unknown = new IUnknown(retVal[0]);
		Node node = JHTMLNode.createNode(fetch, unknown);
		unknown.Release();
		return node;
	}
}
