/*
 * Presents an IE element as a DOM HTMLElement. Each call obtains IHTMLElement, or IHTMLElement2
 * for dir and getElementsByTagName, afresh through queryInterface, makes one COM call and releases
 * the interface before returning. When the interface cannot be obtained, the call throws
 * INVALID_STATE_ERR. Attributes are read, set and removed by name through IE's attribute calls,
 * while attribute nodes come from the IHTMLAttributeCollection wrapped in a JHTMLNamedNodeMap. The
 * string getters turn a failed call into the empty string, except getTagName, which gives null.
 * Namespace and DOM Level 3 members throw through notSupported.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLAttributeCollection;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode;
import org.eclipse.swt.internal.ole.win32.IHTMLElement;
import org.eclipse.swt.internal.ole.win32.IHTMLElement2;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.html.HTMLElement;

/**
 * An element of the IE document, over its IHTMLElement and IHTMLElement2. The element classes of
 * the tags extend it, and an element of a tag without a class of its own is one of these.
 * @see JHTMLElementFactory
 */
public class JHTMLElement extends JHTMLNode implements HTMLElement {

	public JHTMLElement(IUnknownWrapper fetch) {
		super(fetch);
	}

	/** The IHTMLElement of this element; the caller releases it. */
	protected IHTMLElement getHTMLElement() {
		// A zero address is reported as INVALID_STATE_ERR instead of being wrapped, so no COM call
		// is made through a null pointer; getHTMLElement2 does the same.
		int address = queryInterface(IHTMLElement.IIDIHTMLElement);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The element is no longer available"); //$NON-NLS-1$
		return new IHTMLElement(address);
	}

	/** The IHTMLElement2 of this element; the caller releases it. */
	protected IHTMLElement2 getHTMLElement2() {
		int address = queryInterface(IHTMLElement2.IIDIHTMLElement2);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The element is no longer available"); //$NON-NLS-1$
		return new IHTMLElement2(address);
	}

	/**
	 * IE's getAttribute. With flags 2 the value comes as it was written; with 0 as IE's property
	 * gives it (URLs resolved against the page).
	 * @return the value, or null when the element does not have the attribute.
	 */
	private String getAttribute(String name, int flags) {
		IHTMLElement element = getHTMLElement();
		// name must not be null, since its characters are copied into a BSTR; the same holds for
		// setAttribute, removeAttribute and getElementsByTagName.
		int bstrName = COM.SysAllocString(name.toCharArray());
		VARIANT2 value = new VARIANT2();
		int hr = element.getAttribute(bstrName, flags, value.pData);
		COM.SysFreeString(bstrName);
		element.Release();
		// On failure the VARIANT is disposed here and null tells the caller the attribute is
		// missing; on success it is passed to variantToString.
		if (hr != COM.S_OK) {
			value.dispose();
			return null;
		}
		return variantToString(value);
	}

	public String getTagName() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		String tagName = null;
		if (element.getTagName(retVal) == COM.S_OK)
			tagName = bstrToString(retVal);
		element.Release();
		return tagName;
	}

	/**
	 * The attribute's value as written, or the empty string when the element does not have it.
	 */
	public String getAttribute(String name) {
		// Flag 2 asks for the value as written, so a relative URL comes back unresolved; the null
		// for a missing attribute becomes the empty string.
		String value = getAttribute(name, 2);
		return value == null ? "" : value; //$NON-NLS-1$
	}

	public void setAttribute(String name, String value) throws DOMException {
		IHTMLElement element = getHTMLElement();
		int bstrName = COM.SysAllocString(name.toCharArray());
		// A null value is stored as the empty string, and flag 0 is passed to IE.
		VARIANT2 varValue = new VARIANT2(new Variant2(value == null ? "" : value)); //$NON-NLS-1$
		int hr = element.setAttribute(bstrName, varValue.pData, 0);
		varValue.dispose();
		COM.SysFreeString(bstrName);
		element.Release();
		// A failing HRESULT is reported as INVALID_CHARACTER_ERR with the attribute name.
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INVALID_CHARACTER_ERR, name);
	}

	public void removeAttribute(String name) throws DOMException {
		IHTMLElement element = getHTMLElement();
		int bstrName = COM.SysAllocString(name.toCharArray());
		int[] retVal = new int[1];
		// The result IE writes into retVal is not read, so removing an attribute the element lacks
		// passes silently.
		element.removeAttribute(bstrName, 0, retVal);
		COM.SysFreeString(bstrName);
		element.Release();
	}

	public Attr getAttributeNode(String name) {
		NamedNodeMap attributes = getAttributes();
		// The attribute map is fetched afresh on each call; the result is null when the element
		// gives no attribute collection.
		return attributes == null ? null : (Attr) attributes.getNamedItem(name);
	}

	/**
	 * IE's DOM had no createAttribute, so the node is an attribute of an element: its value is set
	 * on this element under its name.
	 */
	public Attr setAttributeNode(Attr newAttr) throws DOMException {
		// An attribute owned by another element is refused with INUSE_ATTRIBUTE_ERR. One with no
		// owner, or owned by this element, is copied onto this element by name and value.
		if (newAttr.getOwnerElement() != null && newAttr.getOwnerElement() != this)
			throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR, newAttr.getName());
		setAttribute(newAttr.getName(), newAttr.getValue());
		// Always returns null, even when an attribute of the same name was overwritten.
		return null;
	}

	public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
		// The owner is compared by reference, so the attribute must report this very wrapper as
		// its owner, or NOT_FOUND_ERR is thrown.
		if (oldAttr.getOwnerElement() != this)
			throw new DOMException(DOMException.NOT_FOUND_ERR, oldAttr.getName());
		removeAttribute(oldAttr.getName());
		return oldAttr;
	}

	public NodeList getElementsByTagName(String name) {
		IHTMLElement2 element = getHTMLElement2();
		int bstrName = COM.SysAllocString(name.toCharArray());
		int[] retVal = new int[1];
		int hr = element.getElementsByTagName(bstrName, retVal);
		COM.SysFreeString(bstrName);
		element.Release();
		// Unlike the document's getElementsByTagName, a failed call here returns null.
		if (hr != COM.S_OK)
			return null;
		return toCollection(retVal[0]);
	}

	public NamedNodeMap getAttributes() {
		IHTMLDOMNode node = getDOMNode();
		int[] retVal = new int[1];
		// Takes two steps: first the node's attributes object, then its IHTMLAttributeCollection
		// interface. Each intermediate reference is released once the next has been obtained, and
		// a failure at either step gives null.
		int hr = node.getAttributes(retVal);
		node.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown attributes = new IUnknown(retVal[0]);
		int[] collection = new int[1];
		hr = attributes.QueryInterface(IHTMLAttributeCollection.IIDIHTMLAttributeCollection, collection);
		attributes.Release();
		if (hr != COM.S_OK || collection[0] == 0)
			return null;
		IUnknown unknown = new IUnknown(collection[0]);
		// The map shares this element's fetch and is given this element.
		JHTMLNamedNodeMap map = new JHTMLNamedNodeMap(new IUnknownWrapper(fetch, unknown), this);
		// Only this method's own reference is released once the wrapper has been built.
		unknown.Release();
		return map;
	}

	public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
		throw notSupported("getAttributeNS"); //$NON-NLS-1$
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
		throw notSupported("setAttributeNS"); //$NON-NLS-1$
	}

	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
		throw notSupported("removeAttributeNS"); //$NON-NLS-1$
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
		throw notSupported("getAttributeNodeNS"); //$NON-NLS-1$
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		throw notSupported("setAttributeNodeNS"); //$NON-NLS-1$
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
		throw notSupported("getElementsByTagNameNS"); //$NON-NLS-1$
	}

	public boolean hasAttribute(String name) {
		throw notSupported("hasAttribute"); //$NON-NLS-1$
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
		throw notSupported("hasAttributeNS"); //$NON-NLS-1$
	}

	public TypeInfo getSchemaTypeInfo() {
		throw notSupported("getSchemaTypeInfo"); //$NON-NLS-1$
	}

	public void setIdAttribute(String name, boolean isId) throws DOMException {
		throw notSupported("setIdAttribute"); //$NON-NLS-1$
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
		throw notSupported("setIdAttributeNS"); //$NON-NLS-1$
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
		throw notSupported("setIdAttributeNode"); //$NON-NLS-1$
	}

	public String getId() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		String id = null;
		if (element.getId(retVal) == COM.S_OK)
			id = bstrToString(retVal);
		element.Release();
		// A failed call gives the empty string; setId likewise sends null as the empty string.
		return id == null ? "" : id; //$NON-NLS-1$
	}

	public void setId(String id) {
		IHTMLElement element = getHTMLElement();
		int bstr = COM.SysAllocString((id == null ? "" : id).toCharArray()); //$NON-NLS-1$
		element.setId(bstr);
		COM.SysFreeString(bstr);
		element.Release();
	}

	public String getTitle() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		String title = null;
		if (element.getTitle(retVal) == COM.S_OK)
			title = bstrToString(retVal);
		element.Release();
		return title == null ? "" : title; //$NON-NLS-1$
	}

	public void setTitle(String title) {
		IHTMLElement element = getHTMLElement();
		int bstr = COM.SysAllocString((title == null ? "" : title).toCharArray()); //$NON-NLS-1$
		element.setTitle(bstr);
		COM.SysFreeString(bstr);
		element.Release();
	}

	public String getLang() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		String lang = null;
		if (element.getLang(retVal) == COM.S_OK)
			lang = bstrToString(retVal);
		element.Release();
		return lang == null ? "" : lang; //$NON-NLS-1$
	}

	public void setLang(String lang) {
		IHTMLElement element = getHTMLElement();
		int bstr = COM.SysAllocString((lang == null ? "" : lang).toCharArray()); //$NON-NLS-1$
		element.setLang(bstr);
		COM.SysFreeString(bstr);
		element.Release();
	}

	public String getDir() {
		// dir comes from IHTMLElement2, not IHTMLElement.
		IHTMLElement2 element = getHTMLElement2();
		int[] retVal = new int[1];
		String dir = null;
		if (element.getDir(retVal) == COM.S_OK)
			dir = bstrToString(retVal);
		element.Release();
		return dir == null ? "" : dir; //$NON-NLS-1$
	}

	public void setDir(String dir) {
		IHTMLElement2 element = getHTMLElement2();
		int bstr = COM.SysAllocString((dir == null ? "" : dir).toCharArray()); //$NON-NLS-1$
		element.setDir(bstr);
		COM.SysFreeString(bstr);
		element.Release();
	}

	public String getClassName() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		String className = null;
		if (element.getClassName(retVal) == COM.S_OK)
			className = bstrToString(retVal);
		element.Release();
		return className == null ? "" : className; //$NON-NLS-1$
	}

	public void setClassName(String className) {
		IHTMLElement element = getHTMLElement();
		int bstr = COM.SysAllocString((className == null ? "" : className).toCharArray()); //$NON-NLS-1$
		element.setClassName(bstr);
		COM.SysFreeString(bstr);
		element.Release();
	}

	/**
	 * The text of the element as a whole, IE's innerText.
	 */
	public String getTextContent() throws DOMException {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		String text = null;
		if (element.getInnerText(retVal) == COM.S_OK)
			text = bstrToString(retVal);
		element.Release();
		// innerText is the rendered text of the element and all its descendants, with markup
		// stripped; a failed call gives the empty string.
		return text == null ? "" : text; //$NON-NLS-1$
	}

	/**
	 * Replaces the content of the element with the text, through IE's innerText.
	 */
	public void setTextContent(String textContent) throws DOMException {
		IHTMLElement element = getHTMLElement();
		int bstr = COM.SysAllocString((textContent == null ? "" : textContent).toCharArray()); //$NON-NLS-1$
		// Setting innerText replaces every child of the element with the plain text, so child
		// elements are removed.
		element.setInnerText(bstr);
		COM.SysFreeString(bstr);
		element.Release();
	}

	/**
	 * The left offset of the element in pixels.
	 */
	public int getOffsetLeft() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		element.getOffsetLeft(retVal);
		element.Release();
		// retVal starts at 0, which is what comes back when the call writes nothing; getOffsetTop
		// works the same way.
		return retVal[0];
	}

	/**
	 * The top offset of the element in pixels.
	 */
	public int getOffsetTop() {
		IHTMLElement element = getHTMLElement();
		int[] retVal = new int[1];
		element.getOffsetTop(retVal);
		element.Release();
		return retVal[0];
	}
}
