package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMAttribute;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * An attribute of an element of the IE document, over its IHTMLDOMAttribute. IE's attribute
 * nodes were no part of the tree: they have no parent, no children and no siblings.
 */
public class JHTMLAttr implements Attr {
	private IUnknownWrapper fetch;
	private JHTMLElement owner;

	public JHTMLAttr(IUnknownWrapper fetch, JHTMLElement owner) {
		this.fetch = fetch;
		this.owner = owner;
	}

	/** The IHTMLDOMAttribute; the caller releases it. */
	private IHTMLDOMAttribute getAttribute() {
		int[] retVal = new int[1];
		IUnknown unknown = fetch.getIUnknown();
		if (unknown == null
				|| unknown.QueryInterface(IHTMLDOMAttribute.IIDIHTMLDOMAttribute, retVal) != COM.S_OK
				|| retVal[0] == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The attribute is no longer available"); //$NON-NLS-1$
		return new IHTMLDOMAttribute(retVal[0]);
	}

	public String getName() {
		IHTMLDOMAttribute attribute = getAttribute();
		int[] retVal = new int[1];
		String name = null;
		if (attribute.getNodeName(retVal) == COM.S_OK)
			name = JHTMLNode.bstrToString(retVal);
		attribute.Release();
		return name;
	}

	public boolean getSpecified() {
		IHTMLDOMAttribute attribute = getAttribute();
		int[] retVal = new int[1];
		attribute.getSpecified(retVal);
		attribute.Release();
		return (retVal[0] & 0xFFFF) != 0;
	}

	public String getValue() {
		IHTMLDOMAttribute attribute = getAttribute();
		VARIANT2 value = new VARIANT2();
		attribute.getNodeValue(value.pData);
		attribute.Release();
		String result = JHTMLNode.variantToString(value);
		return result == null ? "" : result; //$NON-NLS-1$
	}

	public void setValue(String value) throws DOMException {
		IHTMLDOMAttribute attribute = getAttribute();
		VARIANT2 varValue = new VARIANT2(new Variant2(value == null ? "" : value)); //$NON-NLS-1$
		attribute.setNodeValue(varValue.pData);
		varValue.dispose();
		attribute.Release();
	}

	public Element getOwnerElement() {
		return owner;
	}

	public TypeInfo getSchemaTypeInfo() {
		throw JHTMLNode.notSupported("getSchemaTypeInfo"); //$NON-NLS-1$
	}

	public boolean isId() {
		throw JHTMLNode.notSupported("isId"); //$NON-NLS-1$
	}

	public String getNodeName() {
		return getName();
	}

	public String getNodeValue() throws DOMException {
		return getValue();
	}

	public void setNodeValue(String nodeValue) throws DOMException {
		setValue(nodeValue);
	}

	public short getNodeType() {
		return ATTRIBUTE_NODE;
	}

	public Node getParentNode() {
		return null;
	}

	public NodeList getChildNodes() {
		throw JHTMLNode.notSupported("getChildNodes"); //$NON-NLS-1$
	}

	public Node getFirstChild() {
		return null;
	}

	public Node getLastChild() {
		return null;
	}

	public Node getPreviousSibling() {
		return null;
	}

	public Node getNextSibling() {
		return null;
	}

	public NamedNodeMap getAttributes() {
		return null;
	}

	public Document getOwnerDocument() {
		return owner.getOwnerDocument();
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		throw JHTMLNode.notSupported("insertBefore"); //$NON-NLS-1$
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		throw JHTMLNode.notSupported("replaceChild"); //$NON-NLS-1$
	}

	public Node removeChild(Node oldChild) throws DOMException {
		throw JHTMLNode.notSupported("removeChild"); //$NON-NLS-1$
	}

	public Node appendChild(Node newChild) throws DOMException {
		throw JHTMLNode.notSupported("appendChild"); //$NON-NLS-1$
	}

	public boolean hasChildNodes() {
		return false;
	}

	public Node cloneNode(boolean deep) {
		throw JHTMLNode.notSupported("cloneNode"); //$NON-NLS-1$
	}

	public void normalize() {
		throw JHTMLNode.notSupported("normalize"); //$NON-NLS-1$
	}

	public boolean isSupported(String feature, String version) {
		throw JHTMLNode.notSupported("isSupported"); //$NON-NLS-1$
	}

	public String getNamespaceURI() {
		throw JHTMLNode.notSupported("getNamespaceURI"); //$NON-NLS-1$
	}

	public String getPrefix() {
		throw JHTMLNode.notSupported("getPrefix"); //$NON-NLS-1$
	}

	public void setPrefix(String prefix) throws DOMException {
		throw JHTMLNode.notSupported("setPrefix"); //$NON-NLS-1$
	}

	public String getLocalName() {
		throw JHTMLNode.notSupported("getLocalName"); //$NON-NLS-1$
	}

	public boolean hasAttributes() {
		throw JHTMLNode.notSupported("hasAttributes"); //$NON-NLS-1$
	}

	public String getBaseURI() {
		throw JHTMLNode.notSupported("getBaseURI"); //$NON-NLS-1$
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw JHTMLNode.notSupported("compareDocumentPosition"); //$NON-NLS-1$
	}

	public String getTextContent() throws DOMException {
		throw JHTMLNode.notSupported("getTextContent"); //$NON-NLS-1$
	}

	public void setTextContent(String textContent) throws DOMException {
		throw JHTMLNode.notSupported("setTextContent"); //$NON-NLS-1$
	}

	public boolean isSameNode(Node other) {
		return other == this;
	}

	public String lookupPrefix(String namespaceURI) {
		throw JHTMLNode.notSupported("lookupPrefix"); //$NON-NLS-1$
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw JHTMLNode.notSupported("isDefaultNamespace"); //$NON-NLS-1$
	}

	public String lookupNamespaceURI(String prefix) {
		throw JHTMLNode.notSupported("lookupNamespaceURI"); //$NON-NLS-1$
	}

	public boolean isEqualNode(Node arg) {
		throw JHTMLNode.notSupported("isEqualNode"); //$NON-NLS-1$
	}

	public Object getFeature(String feature, String version) {
		throw JHTMLNode.notSupported("getFeature"); //$NON-NLS-1$
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw JHTMLNode.notSupported("setUserData"); //$NON-NLS-1$
	}

	public Object getUserData(String key) {
		throw JHTMLNode.notSupported("getUserData"); //$NON-NLS-1$
	}
}
