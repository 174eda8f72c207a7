package org.eclipse.swt.browser.ie.dom.html;

import java.util.Vector;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.browser.ie.internal.JOleEventSink;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode2;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument2;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A node of the IE document, over its IHTMLDOMNode. Elements, the document, text nodes and
 * comments all extend this class. Each COM node maps to one Java object while that object is
 * referenced, so the same node always comes back as the same object.
 * <p>
 * What IE's DOM did not offer (namespaces, normalize, isSupported, hasAttributes and the DOM
 * Level 3 methods) throws a DOMException with NOT_SUPPORTED_ERR.
 * @see JHTMLElementFactory
 */
public class JHTMLNode implements Node, EventTarget {
	/** Holds the COM reference of this node and the browser it belongs to. */
	protected IUnknownWrapper fetch;

	/** The event sinks attached by addEventListener, kept so removeEventListener can find them. */
	private Vector sinks;

	public JHTMLNode(IUnknownWrapper fetch) {
		this.fetch = fetch;
	}

	/**
	 * The COM object of this node.
	 */
	public IUnknown getIUnknown() {
		return fetch.getIUnknown();
	}

	/**
	 * The Java node for a COM node: the element factory's wrapper for an element, else the
	 * document, a text node or a comment. A node already wrapped comes back as the same object.
	 * The caller keeps its own reference to the COM node.
	 * @param fetch the wrapper the new one takes its browser from.
	 * @param unknown the COM node, or null.
	 * @return the node, or null for null or a COM object that is no node.
	 */
	public static JHTMLNode createNode(IUnknownWrapper fetch, IUnknown unknown) {
		if (unknown == null)
			return null;
		JHTMLElement element = fetch.getWebBrowser().getJHTMLElementFactory()
				.createHTMLElement(fetch, unknown);
		if (element != null)
			return element;
		Object cached = IUnknownWrapper.getObject(unknown);
		if (cached instanceof JHTMLNode)
			return (JHTMLNode) cached;

		int[] retVal = new int[1];
		JHTMLNode res = null;
		if (unknown.QueryInterface(IHTMLDocument2.IIDIHTMLDocument2, retVal) == COM.S_OK && retVal[0] != 0) {
			new IUnknown(retVal[0]).Release();
			res = new JHTMLDocument(new IUnknownWrapper(fetch, unknown));
		} else if (unknown.QueryInterface(IHTMLDOMNode.IIDIHTMLDOMNode, retVal) == COM.S_OK && retVal[0] != 0) {
			IHTMLDOMNode node = new IHTMLDOMNode(retVal[0]);
			int[] type = new int[1];
			if (node.getNodeType(type) != COM.S_OK)
				type[0] = 0;
			node.Release();
			if (type[0] == TEXT_NODE)
				res = new JHTMLText(new IUnknownWrapper(fetch, unknown));
			else if (type[0] == COMMENT_NODE)
				res = new JHTMLComment(new IUnknownWrapper(fetch, unknown));
		}
		if (res != null)
			IUnknownWrapper.putObject(unknown, res);
		return res;
	}

	/**
	 * The Java node for an interface pointer that a call handed out; the pointer's reference is
	 * released here.
	 */
	protected JHTMLNode toNode(int address) {
		if (address == 0)
			return null;
		IUnknown unknown = new IUnknown(address);
		JHTMLNode node = createNode(fetch, unknown);
		unknown.Release();
		return node;
	}

	/** The collection for an IHTMLElementCollection pointer a call handed out (released here). */
	protected JHTMLCollection toCollection(int address) {
		if (address == 0)
			return null;
		IUnknown unknown = new IUnknown(address);
		JHTMLCollection collection = new JHTMLCollection(new IUnknownWrapper(fetch, unknown));
		unknown.Release();
		return collection;
	}

	/** Copies a BSTR that a call handed out into a String and frees it; null for none. */
	protected static String bstrToString(int[] retVal) {
		String result = null;
		if (retVal[0] != 0) {
			result = COMex.StringFromBSTR(retVal[0]);
			COM.SysFreeString(retVal[0]);
			retVal[0] = 0;
		}
		return result;
	}

	/** The string a VARIANT holds, or null when it holds nothing; the VARIANT is cleared. */
	protected static String variantToString(VARIANT2 variant) {
		Variant2 value = new Variant2();
		value.setData(variant.pData);
		variant.dispose();
		switch (value.getType()) {
		case OLE.VT_EMPTY:
		case OLE.VT_NULL:
			return null;
		case OLE.VT_BSTR:
		case OLE.VT_I2:
		case OLE.VT_I4:
		case OLE.VT_R4:
			return value.getString();
		case OLE.VT_BOOL:
			return value.getBoolean() ? "true" : "false"; //$NON-NLS-1$ //$NON-NLS-2$
		default:
			value.dispose();
			return null;
		}
	}

	/** An interface of this node, or null when it does not answer it; the caller releases it. */
	protected int queryInterface(GUID iid) {
		int[] retVal = new int[1];
		IUnknown unknown = getIUnknown();
		if (unknown == null || unknown.QueryInterface(iid, retVal) != COM.S_OK)
			return 0;
		return retVal[0];
	}

	/** The IHTMLDOMNode of this node; the caller releases it. */
	protected IHTMLDOMNode getDOMNode() {
		int address = queryInterface(IHTMLDOMNode.IIDIHTMLDOMNode);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The node is no longer available"); //$NON-NLS-1$
		return new IHTMLDOMNode(address);
	}

	/** The exception for what IE's DOM did not offer. */
	protected static DOMException notSupported(String method) {
		return new DOMException(DOMException.NOT_SUPPORTED_ERR, method
				+ " is not supported by Internet Explorer's DOM"); //$NON-NLS-1$
	}

	public String getNodeName() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		String name = null;
		if (node.getNodeName(retVal) == COM.S_OK)
			name = bstrToString(retVal);
		node.Release();
		return name;
	}

	public String getNodeValue() throws DOMException {
		IHTMLDOMNode node = getDOMNode();
		VARIANT2 value = new VARIANT2();
		node.getNodeValue(value.pData);
		node.Release();
		return variantToString(value);
	}

	public void setNodeValue(String nodeValue) throws DOMException {
		IHTMLDOMNode node = getDOMNode();
		VARIANT2 value = new VARIANT2(new Variant2(nodeValue == null ? "" : nodeValue)); //$NON-NLS-1$
		int hr = node.setNodeValue(value.pData);
		value.dispose();
		node.Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "setNodeValue"); //$NON-NLS-1$
	}

	public short getNodeType() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.getNodeType(retVal);
		node.Release();
		return (short) retVal[0];
	}

	public Node getParentNode() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.getParentNode(retVal);
		node.Release();
		return toNode(retVal[0]);
	}

	public NodeList getChildNodes() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		int hr = node.getChildNodes(retVal);
		node.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown collection = new IUnknown(retVal[0]);
		JHTMLNodeList list = new JHTMLNodeList(new IUnknownWrapper(fetch, collection));
		collection.Release();
		return list;
	}

	public Node getFirstChild() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.getFirstChild(retVal);
		node.Release();
		return toNode(retVal[0]);
	}

	public Node getLastChild() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.getLastChild(retVal);
		node.Release();
		return toNode(retVal[0]);
	}

	public Node getPreviousSibling() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.getPreviousSibling(retVal);
		node.Release();
		return toNode(retVal[0]);
	}

	public Node getNextSibling() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.getNextSibling(retVal);
		node.Release();
		return toNode(retVal[0]);
	}

	/**
	 * Only elements have attributes.
	 */
	public NamedNodeMap getAttributes() {
		return null;
	}

	public Document getOwnerDocument() {
		int address = queryInterface(IHTMLDOMNode2.IIDIHTMLDOMNode2);
		if (address == 0)
			return null;
		IHTMLDOMNode2 node = new IHTMLDOMNode2(address);
		int[] retVal = new int[1];
		node.getOwnerDocument(retVal);
		node.Release();
		Node document = toNode(retVal[0]);
		return document instanceof Document ? (Document) document : null;
	}

	/** The IHTMLDOMNode of a node of this document for a child operation; the caller releases it. */
	private IHTMLDOMNode getChildDOMNode(Node child) {
		if (!(child instanceof JHTMLNode))
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
					"The node was not created by this document"); //$NON-NLS-1$
		return ((JHTMLNode) child).getDOMNode();
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		if (refChild == null)
			return appendChild(newChild);
		IHTMLDOMNode child = getChildDOMNode(newChild);
		IHTMLDOMNode ref = getChildDOMNode(refChild);
		// The reference child goes as a VT_DISPATCH VARIANT, which holds (and frees) the reference.
		VARIANT2 varRef = new VARIANT2();
		COM.MoveMemory(varRef.pData, new short[] { OLE.VT_DISPATCH }, 2);
		COM.MoveMemory(varRef.pData + 8, new int[] { ref.getAddress() }, 4);
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		int hr = node.insertBefore(child.getAddress(), varRef.pData, retVal);
		node.Release();
		varRef.dispose();
		child.Release();
		if (retVal[0] != 0)
			new IUnknown(retVal[0]).Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "insertBefore"); //$NON-NLS-1$
		return newChild;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		IHTMLDOMNode child = getChildDOMNode(newChild);
		IHTMLDOMNode old = getChildDOMNode(oldChild);
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		int hr = node.replaceChild(child.getAddress(), old.getAddress(), retVal);
		node.Release();
		child.Release();
		old.Release();
		if (retVal[0] != 0)
			new IUnknown(retVal[0]).Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.NOT_FOUND_ERR, "replaceChild"); //$NON-NLS-1$
		return oldChild;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		IHTMLDOMNode old = getChildDOMNode(oldChild);
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		int hr = node.removeChild(old.getAddress(), retVal);
		node.Release();
		old.Release();
		if (retVal[0] != 0)
			new IUnknown(retVal[0]).Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.NOT_FOUND_ERR, "removeChild"); //$NON-NLS-1$
		return oldChild;
	}

	public Node appendChild(Node newChild) throws DOMException {
		IHTMLDOMNode child = getChildDOMNode(newChild);
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		int hr = node.appendChild(child.getAddress(), retVal);
		node.Release();
		child.Release();
		if (retVal[0] != 0)
			new IUnknown(retVal[0]).Release();
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "appendChild"); //$NON-NLS-1$
		return newChild;
	}

	public boolean hasChildNodes() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		node.hasChildNodes(retVal);
		node.Release();
		// a VARIANT_BOOL: any bit set is true
		return (retVal[0] & 0xFFFF) != 0;
	}

	public Node cloneNode(boolean deep) {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		int hr = node.cloneNode(deep ? -1 : 0, retVal);
		node.Release();
		if (hr != COM.S_OK)
			throw notSupported("cloneNode"); //$NON-NLS-1$
		return toNode(retVal[0]);
	}

	public void normalize() {
		throw notSupported("normalize"); //$NON-NLS-1$
	}

	public boolean isSupported(String feature, String version) {
		throw notSupported("isSupported"); //$NON-NLS-1$
	}

	public String getNamespaceURI() {
		throw notSupported("getNamespaceURI"); //$NON-NLS-1$
	}

	public String getPrefix() {
		throw notSupported("getPrefix"); //$NON-NLS-1$
	}

	public void setPrefix(String prefix) throws DOMException {
		throw notSupported("setPrefix"); //$NON-NLS-1$
	}

	public String getLocalName() {
		throw notSupported("getLocalName"); //$NON-NLS-1$
	}

	public boolean hasAttributes() {
		throw notSupported("hasAttributes"); //$NON-NLS-1$
	}

	public String getBaseURI() {
		throw notSupported("getBaseURI"); //$NON-NLS-1$
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw notSupported("compareDocumentPosition"); //$NON-NLS-1$
	}

	public String getTextContent() throws DOMException {
		throw notSupported("getTextContent"); //$NON-NLS-1$
	}

	public void setTextContent(String textContent) throws DOMException {
		throw notSupported("setTextContent"); //$NON-NLS-1$
	}

	/**
	 * One COM node is one Java object, so sameness is identity.
	 */
	public boolean isSameNode(Node other) {
		return other == this;
	}

	public String lookupPrefix(String namespaceURI) {
		throw notSupported("lookupPrefix"); //$NON-NLS-1$
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw notSupported("isDefaultNamespace"); //$NON-NLS-1$
	}

	public String lookupNamespaceURI(String prefix) {
		throw notSupported("lookupNamespaceURI"); //$NON-NLS-1$
	}

	public boolean isEqualNode(Node arg) {
		throw notSupported("isEqualNode"); //$NON-NLS-1$
	}

	public Object getFeature(String feature, String version) {
		throw notSupported("getFeature"); //$NON-NLS-1$
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw notSupported("setUserData"); //$NON-NLS-1$
	}

	public Object getUserData(String key) {
		throw notSupported("getUserData"); //$NON-NLS-1$
	}

	/**
	 * Attaches an event sink for the type (such as "click" or "keydown") through IE's attachEvent.
	 * IE has no capture phase, so useCapture only tells registrations apart. A listener registered
	 * twice with the same arguments is kept once.
	 */
	public void addEventListener(String type, EventListener listener, boolean useCapture) {
		if (type == null || listener == null)
			return;
		if (sinks == null)
			sinks = new Vector();
		for (int i = 0; i < sinks.size(); i++) {
			if (((JOleEventSink) sinks.get(i)).matches(type, listener, useCapture))
				return;
		}
		JOleEventSink sink = new JOleEventSink(fetch, this, type, listener, useCapture);
		if (!sink.attach()) {
			sink.dispose();
			throw notSupported("addEventListener"); //$NON-NLS-1$
		}
		sinks.add(sink);
		fetch.getWebBrowser().addIUnknownSinkReference(sink);
	}

	public void removeEventListener(String type, EventListener listener, boolean useCapture) {
		if (sinks == null)
			return;
		for (int i = 0; i < sinks.size(); i++) {
			JOleEventSink sink = (JOleEventSink) sinks.get(i);
			if (sink.matches(type, listener, useCapture)) {
				sinks.remove(i);
				sink.dispose();
				return;
			}
		}
	}

	/**
	 * IE's DOM had no createEvent, so there is no event to dispatch.
	 */
	public boolean dispatchEvent(Event evt) throws EventException {
		throw notSupported("dispatchEvent"); //$NON-NLS-1$
	}
}
