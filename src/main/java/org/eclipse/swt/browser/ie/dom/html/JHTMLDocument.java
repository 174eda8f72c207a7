/*
 * Presents the page document of the IE browser as a DOM HTMLDocument. Each method obtains
 * IHTMLDocument2 or IHTMLDocument3 afresh through queryInterface, makes one COM call and releases
 * the interface before returning, so no interface pointer is held between calls. When the
 * interface cannot be obtained, the method throws INVALID_STATE_ERR. String arguments are copied
 * into BSTRs that are freed right after the call, returned BSTRs become Java strings through
 * bstrToString, and returned element and collection pointers are wrapped by toNode or
 * toCollection. Members with no IE counterpart here throw the exception built by notSupported.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument2;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument3;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * The document loaded in the IE browser, over its IHTMLDocument2 and IHTMLDocument3.
 * @see org.eclipse.swt.browser.DOMBrowser#getDocument()
 */
public class JHTMLDocument extends JHTMLNode implements HTMLDocument {
	/**
	 * The size of a SAFEARRAY of one dimension: cDims, fFeatures, cbElements, cLocks, pvData and
	 * one SAFEARRAYBOUND (cElements, lLbound).
	 */
	private static final int SAFEARRAY_SIZEOF = 24;
	/**
	 * OLE feature flag marking a SAFEARRAY whose elements are VARIANTs; write stores it in the
	 * fFeatures field of the array it builds.
	 */
	private static final short FADF_VARIANT = 0x800;

	public JHTMLDocument(IUnknownWrapper fetch) {
		super(fetch);
	}

	/** The IHTMLDocument2 of the document; the caller releases it. */
	private IHTMLDocument2 getDocument2() {
		// A zero address is reported as INVALID_STATE_ERR instead of being wrapped, so no COM call
		// is made through a null pointer.
		int address = queryInterface(IHTMLDocument2.IIDIHTMLDocument2);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The document is no longer available"); //$NON-NLS-1$
		return new IHTMLDocument2(address);
	}

	/** The IHTMLDocument3 of the document; the caller releases it. */
	private IHTMLDocument3 getDocument3() {
		int address = queryInterface(IHTMLDocument3.IIDIHTMLDocument3);
		if (address == 0)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The document is no longer available"); //$NON-NLS-1$
		return new IHTMLDocument3(address);
	}

	/**
	 * The ready state: "loading", "interactive" or "complete".
	 */
	public String getReadyState() {
		// Unlike getTitle, getReferrer, getDomain and getCookie, a failed call here gives null
		// rather than the empty string.
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		String readyState = null;
		if (document.getReadyState(retVal) == COM.S_OK)
			readyState = bstrToString(retVal);
		document.Release();
		return readyState;
	}

	/**
	 * The value of an editing command (such as "Bold" or "FontName") for the current selection.
	 * @return the value; its type is VT_EMPTY when the document does not know the command.
	 */
	public Variant2 queryCommandValue(String cmdID) {
		IHTMLDocument2 document = getDocument2();
		// cmdID must not be null, since its characters are copied into a BSTR; the BSTR is freed
		// as soon as the call returns because the caller keeps ownership of an input BSTR.
		int bstrCmdID = COM.SysAllocString(cmdID.toCharArray());
		VARIANT2 value = new VARIANT2();
		int hr = document.queryCommandValue(bstrCmdID, value.pData);
		COM.SysFreeString(bstrCmdID);
		document.Release();
		Variant2 result = new Variant2();
		// result is filled from the native VARIANT only on S_OK; otherwise it keeps its empty
		// type, which is what the @return describes. The native VARIANT is disposed in both cases.
		if (hr == COM.S_OK)
			result.setData(value.pData);
		value.dispose();
		return result;
	}

	/**
	 * The window the document is shown in.
	 */
	public JHTMLWindow getParentWindow() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		int hr = document.getParentWindow(retVal);
		document.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown unknown = new IUnknown(retVal[0]);
		// Looks for a JHTMLWindow already registered for this IUnknown. Only when none is found is
		// a new wrapper built, sharing this document's fetch, and registered with putObject so
		// that a later lookup for the same pointer can find it.
		JHTMLWindow window = (JHTMLWindow) IUnknownWrapper.getObject(unknown);
		if (window == null) {
			window = new JHTMLWindow(new IUnknownWrapper(fetch, unknown));
			IUnknownWrapper.putObject(unknown, window);
		}
		// The local reference from getParentWindow is released whether the wrapper was found or
		// new.
		unknown.Release();
		return window;
	}

	public String getTitle() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		String title = null;
		if (document.getTitle(retVal) == COM.S_OK)
			title = bstrToString(retVal);
		document.Release();
		// A failed call becomes the empty string here, as in getReferrer, getDomain and getCookie.
		return title == null ? "" : title; //$NON-NLS-1$
	}

	public void setTitle(String title) {
		IHTMLDocument2 document = getDocument2();
		// A null title is sent as the empty string; the same null mapping is used by setCookie and
		// by the string arguments of the lookups and factories below.
		int bstr = COM.SysAllocString((title == null ? "" : title).toCharArray()); //$NON-NLS-1$
		document.setTitle(bstr);
		COM.SysFreeString(bstr);
		document.Release();
	}

	public String getReferrer() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		String referrer = null;
		if (document.getReferrer(retVal) == COM.S_OK)
			referrer = bstrToString(retVal);
		document.Release();
		return referrer == null ? "" : referrer; //$NON-NLS-1$
	}

	public String getDomain() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		String domain = null;
		if (document.getDomain(retVal) == COM.S_OK)
			domain = bstrToString(retVal);
		document.Release();
		return domain == null ? "" : domain; //$NON-NLS-1$
	}

	public String getURL() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		String url = null;
		if (document.getURL(retVal) == COM.S_OK)
			url = bstrToString(retVal);
		document.Release();
		// Returns null, not the empty string, when the call fails.
		return url;
	}

	public HTMLElement getBody() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		document.getBody(retVal);
		document.Release();
		// retVal starts at 0, and the wrapped node is kept only when it is an HTMLElement, so the
		// result is null otherwise.
		Node body = toNode(retVal[0]);
		return body instanceof HTMLElement ? (HTMLElement) body : null;
	}

	/**
	 * IE's body cannot be set, so the new body takes the old one's place in the HTML element.
	 */
	public void setBody(HTMLElement body) {
		HTMLElement old = getBody();
		Element html = getDocumentElement();
		// Nothing happens when the very same wrapper is passed in (reference comparison) or when
		// the document has no root element.
		if (old == body || html == null)
			return;
		// An existing body is swapped in place within its own parent; with no body, the new one is
		// appended at the end of the root element.
		if (old != null)
			old.getParentNode().replaceChild(body, old);
		else
			html.appendChild(body);
	}

	public HTMLCollection getImages() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		document.getImages(retVal);
		document.Release();
		// The collection pointer goes to toCollection as returned; applets, links, forms and
		// anchors follow the same pattern.
		return toCollection(retVal[0]);
	}

	public HTMLCollection getApplets() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		document.getApplets(retVal);
		document.Release();
		return toCollection(retVal[0]);
	}

	public HTMLCollection getLinks() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		document.getLinks(retVal);
		document.Release();
		return toCollection(retVal[0]);
	}

	public HTMLCollection getForms() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		document.getForms(retVal);
		document.Release();
		return toCollection(retVal[0]);
	}

	public HTMLCollection getAnchors() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		document.getAnchors(retVal);
		document.Release();
		return toCollection(retVal[0]);
	}

	public String getCookie() {
		IHTMLDocument2 document = getDocument2();
		int[] retVal = new int[1];
		String cookie = null;
		if (document.getCookie(retVal) == COM.S_OK)
			cookie = bstrToString(retVal);
		document.Release();
		return cookie == null ? "" : cookie; //$NON-NLS-1$
	}

	public void setCookie(String cookie) {
		IHTMLDocument2 document = getDocument2();
		int bstr = COM.SysAllocString((cookie == null ? "" : cookie).toCharArray()); //$NON-NLS-1$
		document.setCookie(bstr);
		COM.SysFreeString(bstr);
		document.Release();
	}

	/**
	 * Opens the document for writing; the writes replace its content at close.
	 */
	public void open() {
		IHTMLDocument2 document = getDocument2();
		VARIANT2 name = new VARIANT2();
		VARIANT2 features = new VARIANT2();
		VARIANT2 replace = new VARIANT2();
		int[] retVal = new int[1];
		// The URL argument is 0 and name, features and replace are empty VARIANTs, so none of the
		// optional arguments is given.
		document.open(0, name.pData, features.pData, replace.pData, retVal);
		name.dispose();
		features.dispose();
		replace.dispose();
		document.Release();
		// open hands back an object pointer that is not used here, so its reference is released
		// instead of being kept.
		if (retVal[0] != 0)
			new IUnknown(retVal[0]).Release();
	}

	public void close() {
		IHTMLDocument2 document = getDocument2();
		document.close();
		document.Release();
	}

	public void write(String text) {
		// write and writeln share one helper, which differs only in the IE method it calls.
		write(text, false);
	}

	public void writeln(String text) {
		write(text, true);
	}

	/** write and writeln take their text as a SAFEARRAY of one VARIANT. */
	private void write(String text, boolean newLine) {
		// The one-element SAFEARRAY is built by hand in a single zeroed block: 24 header bytes,
		// then the room for one VARIANT, whose address becomes pvData.
		int psa = OS.GlobalAlloc(OS.GMEM_ZEROINIT, SAFEARRAY_SIZEOF + Variant.sizeof);
		int pvData = psa + SAFEARRAY_SIZEOF;
		// The first 4 bytes hold cDims = 1 and fFeatures = FADF_VARIANT as two shorts.
		COM.MoveMemory(psa, new short[] { 1, FADF_VARIANT }, 4);
		// The next 20 bytes hold cbElements = Variant.sizeof, cLocks = 0, pvData, then the bound
		// cElements = 1 and lLbound = 0. Together with the 4 bytes above, this fills the 24-byte
		// header exactly.
		COM.MoveMemory(psa + 4, new int[] { Variant.sizeof, 0, pvData, 1, 0 }, 20);
		// The text, with null sent as the empty string, is written as a VARIANT into the single
		// element slot after the header.
		new Variant2(text == null ? "" : text).getData(pvData); //$NON-NLS-1$
		IHTMLDocument2 document = getDocument2();
		if (newLine)
			document.writeln(psa);
		else
			document.write(psa);
		document.Release();
		// The element VARIANT is cleared before the block is freed, so the string it holds is
		// released as well; GlobalFree alone frees only the block.
		Variant2.clear(pvData);
		OS.GlobalFree(psa);
	}

	public NodeList getElementsByName(String elementName) {
		IHTMLDocument3 document = getDocument3();
		// getElementsByName, getDocumentElement, createTextNode, getElementsByTagName and
		// getElementById go through IHTMLDocument3; the rest of the wrappers use IHTMLDocument2.
		int bstr = COM.SysAllocString((elementName == null ? "" : elementName).toCharArray()); //$NON-NLS-1$
		int[] retVal = new int[1];
		document.getElementsByName(bstr, retVal);
		COM.SysFreeString(bstr);
		document.Release();
		return toCollection(retVal[0]);
	}

	/**
	 * IE's DOM showed no document type node.
	 */
	public DocumentType getDoctype() {
		return null;
	}

	public DOMImplementation getImplementation() {
		// Throws the exception built by notSupported, as do the other factory, namespace and DOM
		// Level 3 members below that call it.
		throw notSupported("getImplementation"); //$NON-NLS-1$
	}

	public Element getDocumentElement() {
		IHTMLDocument3 document = getDocument3();
		int[] retVal = new int[1];
		document.getDocumentElement(retVal);
		document.Release();
		Node element = toNode(retVal[0]);
		// The result is null unless toNode gives an Element.
		return element instanceof Element ? (Element) element : null;
	}

	public Element createElement(String tagName) throws DOMException {
		IHTMLDocument2 document = getDocument2();
		int bstr = COM.SysAllocString((tagName == null ? "" : tagName).toCharArray()); //$NON-NLS-1$
		int[] retVal = new int[1];
		int hr = document.createElement(bstr, retVal);
		COM.SysFreeString(bstr);
		document.Release();
		// A failing HRESULT is reported as INVALID_CHARACTER_ERR naming the tag; createTextNode
		// does not check its HRESULT.
		if (hr != COM.S_OK)
			throw new DOMException(DOMException.INVALID_CHARACTER_ERR, tagName);
		Node element = toNode(retVal[0]);
		return element instanceof Element ? (Element) element : null;
	}

	public DocumentFragment createDocumentFragment() {
		throw notSupported("createDocumentFragment"); //$NON-NLS-1$
	}

	public Text createTextNode(String data) {
		IHTMLDocument3 document = getDocument3();
		int bstr = COM.SysAllocString((data == null ? "" : data).toCharArray()); //$NON-NLS-1$
		int[] retVal = new int[1];
		// The data, with null as the empty string, becomes the node's text; the result is null
		// unless toNode gives a Text.
		document.createTextNode(bstr, retVal);
		COM.SysFreeString(bstr);
		document.Release();
		Node text = toNode(retVal[0]);
		return text instanceof Text ? (Text) text : null;
	}

	public Comment createComment(String data) {
		throw notSupported("createComment"); //$NON-NLS-1$
	}

	public CDATASection createCDATASection(String data) throws DOMException {
		throw notSupported("createCDATASection"); //$NON-NLS-1$
	}

	public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
		throw notSupported("createProcessingInstruction"); //$NON-NLS-1$
	}

	public Attr createAttribute(String name) throws DOMException {
		throw notSupported("createAttribute"); //$NON-NLS-1$
	}

	public EntityReference createEntityReference(String name) throws DOMException {
		throw notSupported("createEntityReference"); //$NON-NLS-1$
	}

	public NodeList getElementsByTagName(String tagname) {
		IHTMLDocument3 document = getDocument3();
		int bstr = COM.SysAllocString((tagname == null ? "" : tagname).toCharArray()); //$NON-NLS-1$
		int[] retVal = new int[1];
		// The result of toCollection is returned here as a NodeList, while the getters above
		// return it as an HTMLCollection.
		document.getElementsByTagName(bstr, retVal);
		COM.SysFreeString(bstr);
		document.Release();
		return toCollection(retVal[0]);
	}

	public Node importNode(Node importedNode, boolean deep) throws DOMException {
		throw notSupported("importNode"); //$NON-NLS-1$
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
		throw notSupported("createElementNS"); //$NON-NLS-1$
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
		throw notSupported("createAttributeNS"); //$NON-NLS-1$
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		throw notSupported("getElementsByTagNameNS"); //$NON-NLS-1$
	}

	public Element getElementById(String elementId) {
		IHTMLDocument3 document = getDocument3();
		int bstr = COM.SysAllocString((elementId == null ? "" : elementId).toCharArray()); //$NON-NLS-1$
		int[] retVal = new int[1];
		document.getElementById(bstr, retVal);
		COM.SysFreeString(bstr);
		document.Release();
		Node element = toNode(retVal[0]);
		// The result is null unless toNode gives an Element.
		return element instanceof Element ? (Element) element : null;
	}

	public String getInputEncoding() {
		throw notSupported("getInputEncoding"); //$NON-NLS-1$
	}

	public String getXmlEncoding() {
		throw notSupported("getXmlEncoding"); //$NON-NLS-1$
	}

	public boolean getXmlStandalone() {
		throw notSupported("getXmlStandalone"); //$NON-NLS-1$
	}

	public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
		throw notSupported("setXmlStandalone"); //$NON-NLS-1$
	}

	public String getXmlVersion() {
		throw notSupported("getXmlVersion"); //$NON-NLS-1$
	}

	public void setXmlVersion(String xmlVersion) throws DOMException {
		throw notSupported("setXmlVersion"); //$NON-NLS-1$
	}

	public boolean getStrictErrorChecking() {
		throw notSupported("getStrictErrorChecking"); //$NON-NLS-1$
	}

	public void setStrictErrorChecking(boolean strictErrorChecking) {
		throw notSupported("setStrictErrorChecking"); //$NON-NLS-1$
	}

	public String getDocumentURI() {
		throw notSupported("getDocumentURI"); //$NON-NLS-1$
	}

	public void setDocumentURI(String documentURI) {
		throw notSupported("setDocumentURI"); //$NON-NLS-1$
	}

	public Node adoptNode(Node source) throws DOMException {
		throw notSupported("adoptNode"); //$NON-NLS-1$
	}

	public DOMConfiguration getDomConfig() {
		throw notSupported("getDomConfig"); //$NON-NLS-1$
	}

	public void normalizeDocument() {
		throw notSupported("normalizeDocument"); //$NON-NLS-1$
	}

	public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
		throw notSupported("renameNode"); //$NON-NLS-1$
	}
}
