/*
 * Exposes an element's attributes as a DOM NamedNodeMap by querying its IHTMLAttributeCollection
 * afresh on each call, so reads follow the current attributes. Lookups by position and by name
 * share one private item method, which packs the key in a VARIANT and wraps the result as a
 * JHTMLAttr of the owning element. Adding and removing go through the owner element, and the
 * namespace methods throw NOT_SUPPORTED_ERR.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLAttributeCollection;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;

/**
 * The live attributes of an element of the IE document, over its IHTMLAttributeCollection.
 */
public class JHTMLNamedNodeMap implements NamedNodeMap {
	private IUnknownWrapper fetch;
	private JHTMLElement owner;

	public JHTMLNamedNodeMap(IUnknownWrapper fetch, JHTMLElement owner) {
		this.fetch = fetch;
		this.owner = owner;
	}

	/** The IHTMLAttributeCollection; the caller releases it. */
	private IHTMLAttributeCollection getCollection() {
		int[] retVal = new int[1];
		IUnknown unknown = fetch.getIUnknown();
		// A node that is gone or does not answer the interface gives INVALID_STATE_ERR rather than
		// a null collection.
		if (unknown == null
				|| unknown.QueryInterface(IHTMLAttributeCollection.IIDIHTMLAttributeCollection, retVal) != COM.S_OK
				|| retVal[0] == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The attributes are no longer available"); //$NON-NLS-1$
		return new IHTMLAttributeCollection(retVal[0]);
	}

	public int getLength() {
		IHTMLAttributeCollection collection = getCollection();
		int[] retVal = new int[1];
		// The result is ignored, so a failed call leaves retVal at 0 and the length reads as 0.
		collection.getLength(retVal);
		collection.Release();
		return retVal[0];
	}

	public Node item(int index) {
		return item(new VARIANT2(new Variant2(index)));
	}

	public Node getNamedItem(String name) {
		if (name == null)
			return null;
		return item(new VARIANT2(new Variant2(name)));
	}

	/** The attribute by position or by name, or null. */
	private Node item(VARIANT2 index) {
		IHTMLAttributeCollection collection = getCollection();
		int[] retVal = new int[1];
		int hr = collection.item(index.pData, retVal);
		// The key VARIANT is freed before either return, so a name string is not leaked on a miss.
		index.dispose();
		collection.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown unknown = new IUnknown(retVal[0]);
		JHTMLAttr attr = new JHTMLAttr(new IUnknownWrapper(fetch, unknown), owner);
		// The pointer the call handed out is released once wrapped, as toNode does for nodes.
		unknown.Release();
		return attr;
	}

	public Node setNamedItem(Node arg) throws DOMException {
		// Any node that is not an Attr, null included, gets HIERARCHY_REQUEST_ERR.
		if (!(arg instanceof Attr))
			throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "setNamedItem"); //$NON-NLS-1$
		return owner.setAttributeNode((Attr) arg);
	}

	public Node removeNamedItem(String name) throws DOMException {
		// Looking up first lets the removed attribute be returned; a missing name, or null, gives
		// NOT_FOUND_ERR.
		Node attr = getNamedItem(name);
		if (attr == null)
			throw new DOMException(DOMException.NOT_FOUND_ERR, name);
		owner.removeAttribute(name);
		return attr;
	}

	public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw JHTMLNode.notSupported("getNamedItemNS"); //$NON-NLS-1$
	}

	public Node setNamedItemNS(Node arg) throws DOMException {
		throw JHTMLNode.notSupported("setNamedItemNS"); //$NON-NLS-1$
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw JHTMLNode.notSupported("removeNamedItemNS"); //$NON-NLS-1$
	}
}
