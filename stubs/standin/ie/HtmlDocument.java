/*
 * Stand-in for the document object of Internet Explorer's MSHTML (the object the WebBrowser's
 * Document property gives). It holds the page as a jsoup tree and exposes it as COM objects in the
 * simulated address space: the document itself answers IUnknown, IDispatch, IHTMLDocument,
 * IHTMLDocument2, IHTMLDocument3, IHTMLDOMNode(2) and IPersistStreamInit; each node of the tree has one
 * object of its own (a NodeObject, the same one for the same node for as long as the document lives).
 * The document owns those objects: their counts may drop to 0 without freeing them; once the browser
 * disposes the document, each is freed when its last reference goes. Nothing is rendered: offsets come
 * from inline styles, and what a person does with the mouse or keyboard arrives through fireEvent and
 * select, which the browser side and the tests call.
 */
package standin.ie;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument2;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument3;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode2;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.ole.win32.Variant;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class HtmlDocument extends ComObject {
	/** The stand-in's own user agent. */
	public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SWT stand-in)"; //$NON-NLS-1$
	static final String DEFAULT_FONT = "Times New Roman"; //$NON-NLS-1$
	static final GUID CLSID_HTMLDocument = COM.IIDFromString("{25336920-03F9-11CF-8FD0-00AA00686F13}"); //$NON-NLS-1$

	/** Lower-case tag name to the kind of tag interface its element answers (see JHTMLElementFactory's chain). */
	private static final Map TAGS = new HashMap();
	static {
		Object[] t = {"a", Integer.valueOf(ANCHOR), "area", Integer.valueOf(AREA), "base", Integer.valueOf(BASE), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"basefont", Integer.valueOf(BASEFONT), "blockquote", Integer.valueOf(BLOCK), "dir", Integer.valueOf(BLOCK), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"pre", Integer.valueOf(BLOCK), "q", Integer.valueOf(BLOCK), "body", Integer.valueOf(BODY), "br", Integer.valueOf(BR), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"button", Integer.valueOf(BUTTON), "div", Integer.valueOf(DIV), "dl", Integer.valueOf(DLIST), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"fieldset", Integer.valueOf(FIELDSET), "font", Integer.valueOf(FONT), "form", Integer.valueOf(FORM), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"frame", Integer.valueOf(FRAME), "frameset", Integer.valueOf(FRAMESET), "head", Integer.valueOf(HEAD), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"h1", Integer.valueOf(HEADER), "h2", Integer.valueOf(HEADER), "h3", Integer.valueOf(HEADER), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"h4", Integer.valueOf(HEADER), "h5", Integer.valueOf(HEADER), "h6", Integer.valueOf(HEADER), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"hr", Integer.valueOf(HR), "html", Integer.valueOf(HTML), "iframe", Integer.valueOf(IFRAME), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"img", Integer.valueOf(IMG), "input", Integer.valueOf(INPUT), "isindex", Integer.valueOf(ISINDEX), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"label", Integer.valueOf(LABEL), "legend", Integer.valueOf(LEGEND), "li", Integer.valueOf(LI), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"link", Integer.valueOf(LINK), "menu", Integer.valueOf(LIST2), "map", Integer.valueOf(MAP), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"meta", Integer.valueOf(META), "ol", Integer.valueOf(OLIST), "applet", Integer.valueOf(OBJECT), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"object", Integer.valueOf(OBJECT), "option", Integer.valueOf(OPTION), "p", Integer.valueOf(PARA), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"param", Integer.valueOf(PARAM), "ins", Integer.valueOf(PHRASE2), "del", Integer.valueOf(PHRASE2), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"script", Integer.valueOf(SCRIPT), "select", Integer.valueOf(SELECT), "style", Integer.valueOf(STYLE), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"table", Integer.valueOf(TABLE), "caption", Integer.valueOf(CAPTION), "td", Integer.valueOf(CELL), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"th", Integer.valueOf(CELL), "col", Integer.valueOf(COL), "colgroup", Integer.valueOf(COL), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"tr", Integer.valueOf(ROW), "thead", Integer.valueOf(SECTION), "tbody", Integer.valueOf(SECTION), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"tfoot", Integer.valueOf(SECTION), "textarea", Integer.valueOf(TEXTAREA), "title", Integer.valueOf(TITLE), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"ul", Integer.valueOf(ULIST)}; //$NON-NLS-1$
		for (int i = 0; i < t.length; i += 2) TAGS.put(t[i], t[i + 1]);
	}

	/** The kind of tag interface an element of the tag answers, or -1 (then it is only an IHTMLElement). */
	static int tagKind(String tag) {
		Integer kind = (Integer) TAGS.get(tag.toLowerCase(Locale.ENGLISH));
		return kind == null ? -1 : kind.intValue();
	}

	private final WebBrowserControl browser;
	private final String url, referrer;
	private String readyState = "uninitialized"; //$NON-NLS-1$
	private Document dom;
	private final Map objects = new IdentityHashMap();
	private WindowObject window;
	/** The text written since open(), or null when the document is not open for writing. */
	private StringBuffer written;
	private Node active, selection;
	private int[] selectionRange;
	private EventObject currentEvent;
	private boolean closed;
	/** Cookies of a page without a host (about:, file:): name to value. */
	private final Map localCookies = new LinkedHashMap();

	/** Parses the page; html may be empty (about:blank); referrer is null for a typed URL. */
	public HtmlDocument(WebBrowserControl browser, String url, String referrer, String html) {
		this.browser = browser;
		this.referrer = referrer == null ? "" : referrer; //$NON-NLS-1$
		this.url = url == null || url.length() == 0 ? "about:blank" : url; //$NON-NLS-1$
		load(html);
	}

	private void load(String html) {
		String base = url.startsWith("about:") ? "" : url; //$NON-NLS-1$ //$NON-NLS-2$
		dom = Jsoup.parse(html == null ? "" : html, base); //$NON-NLS-1$
		active = null;
		selection = null;
	}

	/* ---- the browser side's API ---- */

	/** The document's identity address (IUnknown, IDispatch), what the Document property gives. */
	public int getAddress() {
		return identity();
	}

	public String getTitle() {
		return dom.title();
	}

	public String getReadyState() {
		return readyState;
	}

	/** "loading", "interactive" or "complete". */
	public void setReadyState(String state) {
		readyState = state;
	}

	public String getURL() {
		return url;
	}

	/** The outer HTML of the document. */
	public String getHtml() {
		return dom.outerHtml();
	}

	/** The jsoup tree (for the host's part: finding the element a person clicks or types into). */
	public Document getDom() {
		return dom;
	}

	/** What a person selects with the mouse: a text node or an element (null clears the selection). */
	public void select(Node node) {
		select(node, 0, -1);
	}

	/** A person's text selection: characters start to end (-1: its end) of a text node, an input's value or an element's text. */
	public void select(Node node, int start, int end) {
		selection = node;
		selectionRange = new int[] {start, end};
	}

	int[] getSelectionRange() {
		return selectionRange;
	}

	public Node getSelection() {
		return selection;
	}

	/** Where the keyboard is: the element focus() went to, else the body. */
	public Node getActiveElement() {
		return active != null ? active : dom.body();
	}

	public void setActiveElement(Node node) {
		active = node;
	}

	/**
	 * Fires a DOM event (keydown, keypress, keyup, click, ...) at the target (null: the active element)
	 * and up through its ancestors to the document, to the sinks attachEvent attached, each called
	 * through IDispatch.Invoke with the event object as its one argument. A text target gives its
	 * element as srcElement. stateMask holds SWT.ALT, SWT.CTRL, SWT.SHIFT. Returns whether the default
	 * action may run (no handler set returnValue to false).
	 */
	public boolean fireEvent(String type, Node target, int keyCode, int stateMask) {
		Node src = target != null ? target : getActiveElement();
		while (src != null && !(src instanceof Element)) src = src.parent();
		if (src instanceof Document || src == null) src = documentElement();
		if (src == null) return true;
		EventObject event = new EventObject(this, type, (Element) src, keyCode, stateMask);
		EventObject previous = currentEvent;
		currentEvent = event;
		event.addRef();
		try {
			for (Node n = src; n != null && !event.cancelBubble; n = n.parent()) {
				ComObject o;
				if (n instanceof Document) o = n == dom ? this : null;
				else o = (ComObject) objects.get(n);
				if (o != null) invoke(o.handlers(type), event);
			}
			return !event.returnFalse;
		} finally {
			currentEvent = previous;
			event.release();
		}
	}

	private void invoke(int[] sinks, EventObject event) {
		for (int i = 0; i < sinks.length; i++) {
			if (Memory.target(sinks[i]) == null) continue;
			int variant = Memory.alloc(Variant.sizeof);
			int params = Memory.alloc(16);
			try {
				outVariant(variant, VT_DISPATCH, event.identity());
				Memory.writeInt(params, variant);
				Memory.writeInt(params + 8, 1);
				// Invoke(DISPID_VALUE, IID_NULL, lcid, DISPATCH_METHOD, pDispParams, pVarResult, pExcepInfo, puArgErr)
				COM.VtblCall(6, sinks[i], new int[] {0, 0, 0, COM.DISPATCH_METHOD, params, 0, 0, 0});
			} finally {
				Memory.free(variant);
				Memory.free(params);
			}
		}
	}

	EventObject currentEvent() {
		return currentEvent;
	}

	/** The browser lets go of the document (a new page came): objects are freed as their counts reach 0. */
	public void dispose() {
		if (closed) return;
		closed = true;
		List all = new ArrayList(objects.values());
		if (window != null) {
			all.add(window);
			all.add(window.navigator);
		}
		all.add(this);
		for (Iterator i = all.iterator(); i.hasNext();) {
			ComObject o = (ComObject) i.next();
			o.releaseHandlers();
			if (o.getRefCount() == 0) o.free();
		}
	}

	boolean isClosed() {
		return closed;
	}

	/* ---- objects of nodes ---- */

	/** The object of a node, made at the first request and the same one afterwards. */
	NodeObject object(Node node) {
		if (node == null || node instanceof Document) return null;
		NodeObject o = (NodeObject) objects.get(node);
		if (o == null) {
			o = new NodeObject(this, node);
			objects.put(node, o);
		}
		return o;
	}

	/** The document itself for its tree's root, else the node's object. */
	ComObject objectOf(Node node) {
		if (node instanceof Document) return node == dom ? this : null;
		return object(node);
	}

	/** A counted pointer to the interface of the node's object, for an out-parameter; 0 for null. */
	int nodeRef(Node node, int kind) {
		ComObject o = objectOf(node);
		return o == null ? 0 : o.ref(kind);
	}

	/** The node of this document whose object lives at the interface address, or null. */
	Node nodeAt(int address) {
		ComObject o = at(address);
		if (o == this) return dom;
		if (o instanceof NodeObject && ((NodeObject) o).doc == this) return ((NodeObject) o).node;
		return null;
	}

	Element documentElement() {
		for (Iterator i = dom.children().iterator(); i.hasNext();) return (Element) i.next();
		return null;
	}

	WindowObject window() {
		if (window == null) window = new WindowObject(this);
		return window;
	}

	int collection(int filter, Node root, String arg) {
		return new ElementCollection(this, filter, root, arg).ref(COLLECTION);
	}

	/* ---- COM ---- */

	boolean answers(int kind) {
		switch (kind) {
		case PERSIST: case DOCUMENT: case DOCUMENT2: case DOCUMENT3: case DOMNODE: case DOMNODE2:
			return true;
		default:
			return false;
		}
	}

	boolean freeable() {
		return closed;
	}

	int call(int kind, int slot, int[] a) {
		switch (kind) {
		case DOCUMENT2: return document2(slot, a);
		case DOCUMENT3: return document3(slot, a);
		case DOMNODE: return NodeObject.domNode(this, dom, slot, a);
		case DOMNODE2: return slot == IHTMLDOMNode2.GET_OWNERDOCUMENT ? out(a[0], 0) : COM.E_NOTIMPL;
		case PERSIST: return persist(slot, a);
		default: return COM.E_NOTIMPL;
		}
	}

	private int document2(int slot, int[] a) {
		switch (slot) {
		case IHTMLDocument2.GET_BODY: return out(a[0], nodeRef(dom.body(), ELEMENT));
		case IHTMLDocument2.GET_ACTIVEELEMENT: return out(a[0], nodeRef(getActiveElement(), ELEMENT));
		case IHTMLDocument2.GET_IMAGES: return out(a[0], collection(ElementCollection.IMAGES, dom, null));
		case IHTMLDocument2.GET_APPLETS: return out(a[0], collection(ElementCollection.APPLETS, dom, null));
		case IHTMLDocument2.GET_LINKS: return out(a[0], collection(ElementCollection.LINKS, dom, null));
		case IHTMLDocument2.GET_FORMS: return out(a[0], collection(ElementCollection.FORMS, dom, null));
		case IHTMLDocument2.GET_ANCHORS: return out(a[0], collection(ElementCollection.ANCHORS, dom, null));
		case IHTMLDocument2.PUT_TITLE: {
			String title = string(a[0]);
			dom.title(title == null ? "" : title); //$NON-NLS-1$
			return COM.S_OK;
		}
		case IHTMLDocument2.GET_TITLE: return outString(a[0], dom.title());
		case IHTMLDocument2.GET_READYSTATE: return outString(a[0], readyState);
		case IHTMLDocument2.GET_REFERRER: return outString(a[0], referrer);
		case IHTMLDocument2.GET_URL: return outString(a[0], url);
		case IHTMLDocument2.GET_DOMAIN: return outString(a[0], domain());
		case IHTMLDocument2.PUT_COOKIE: setCookie(string(a[0])); return COM.S_OK;
		case IHTMLDocument2.GET_COOKIE: return outString(a[0], getCookie());
		case IHTMLDocument2.WRITE: return write(a[0], false);
		case IHTMLDocument2.WRITELN: return write(a[0], true);
		case IHTMLDocument2.OPEN:
			written = new StringBuffer();
			readyState = "loading"; //$NON-NLS-1$
			return a[4] == 0 ? COM.S_OK : out(a[4], ref(DISPATCH));
		case IHTMLDocument2.CLOSE:
			if (written == null) return COM.S_OK;
			load(written.toString());
			written = null;
			if (browser != null) browser.documentLoaded(this);
			return COM.S_OK;
		case IHTMLDocument2.QUERYCOMMANDVALUE: return queryCommandValue(string(a[0]), a[1]);
		case IHTMLDocument2.CREATEELEMENT: {
			String tag = string(a[0]);
			if (tag == null || !tag.matches("[A-Za-z][A-Za-z0-9]*")) return COM.E_INVALIDARG; //$NON-NLS-1$
			return out(a[1], nodeRef(dom.createElement(tag.toLowerCase(Locale.ENGLISH)), ELEMENT));
		}
		case IHTMLDocument2.GET_PARENTWINDOW: return out(a[0], window().ref(WINDOW2));
		default: return COM.E_NOTIMPL;
		}
	}

	private int document3(int slot, int[] a) {
		switch (slot) {
		case IHTMLDocument3.CREATETEXTNODE: {
			String text = string(a[0]);
			return out(a[1], nodeRef(new TextNode(text == null ? "" : text), DOMNODE)); //$NON-NLS-1$
		}
		case IHTMLDocument3.GET_DOCUMENTELEMENT: return out(a[0], nodeRef(documentElement(), ELEMENT));
		case IHTMLDocument3.ATTACHEVENT: return attachEvent(a[0], a[1], a[2]);
		case IHTMLDocument3.DETACHEVENT: return detachEvent(a[0], a[1]);
		case IHTMLDocument3.GETELEMENTSBYNAME: return out(a[1], collection(ElementCollection.NAME, dom, string(a[0])));
		case IHTMLDocument3.GETELEMENTBYID: {
			String id = string(a[0]);
			return out(a[1], id == null || id.length() == 0 ? 0 : nodeRef(dom.getElementById(id), ELEMENT));
		}
		case IHTMLDocument3.GETELEMENTSBYTAGNAME: return out(a[1], collection(ElementCollection.TAG, dom, string(a[0])));
		default: return COM.E_NOTIMPL;
		}
	}

	/** IPersistStreamInit: 3 GetClassID, 4 IsDirty, 5 Load, 6 Save, 7 GetSizeMax, 8 InitNew. */
	private int persist(int slot, int[] a) {
		switch (slot) {
		case 3:
			if (a[0] == 0) return COM.E_POINTER;
			COM.MoveMemory(a[0], CLSID_HTMLDocument, GUID.sizeof);
			return COM.S_OK;
		case 4: return COM.S_FALSE;
		case 5: return loadStream(a[0]);
		case 8:
			written = null;
			load(""); //$NON-NLS-1$
			return COM.S_OK;
		default: return COM.E_NOTIMPL;
		}
	}

	/** Reads the whole IStream (slot 3 Read(pv, cb, pcbRead)), decodes UTF-8 and makes it the page. */
	private int loadStream(int pStm) {
		if (pStm == 0) return COM.E_POINTER;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int buffer = Memory.alloc(4096), read = Memory.alloc(4);
		try {
			while (true) {
				Memory.writeInt(read, 0);
				int hr = COM.VtblCall(3, pStm, new int[] {buffer, 4096, read});
				if (hr < 0) return hr;
				int n = Memory.readInt(read);
				if (n > 0) bytes.write(Memory.read(buffer, n), 0, n);
				if (hr != COM.S_OK || n == 0) break;
			}
		} finally {
			Memory.free(buffer);
			Memory.free(read);
		}
		byte[] b = bytes.toByteArray();
		int start = b.length >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF ? 3 : 0;
		try {
			load(new String(b, start, b.length - start, "UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			return COM.E_FAIL;
		}
		written = null;
		readyState = "loading"; //$NON-NLS-1$
		if (browser != null) browser.documentLoaded(this);
		return COM.S_OK;
	}

	/** write/writeln: the arguments are a SAFEARRAY of VARIANTs (cElements at 16, pvData at 12). */
	private int write(int psa, boolean line) {
		if (psa == 0) return COM.E_INVALIDARG;
		if (written == null) {
			written = new StringBuffer();
			readyState = "loading"; //$NON-NLS-1$
		}
		int count = Memory.readInt(psa + 16), data = Memory.readInt(psa + 12);
		for (int i = 0; i < count; i++) {
			String s = variantString(data + Variant.sizeof * i);
			if (s != null) written.append(s);
		}
		if (line) written.append("\r\n"); //$NON-NLS-1$
		return COM.S_OK;
	}

	/* ---- domain, cookies ---- */

	private String domain() {
		try {
			String host = new URL(url).getHost();
			return host == null ? "" : host.toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}
	}

	/** Whether the page's URL has a host, so its cookies live in WinInet's store (shared with the loader). */
	private boolean wininetCookies() {
		return domain().length() > 0;
	}

	/** document.cookie: the cookies of the page's URL, "name=value; name2=value2". */
	private String getCookie() {
		if (wininetCookies()) {
			try {
				String header = WinInet.getCookieHeader(new URL(url));
				return header == null ? "" : header; //$NON-NLS-1$
			} catch (MalformedURLException e) {
				return ""; //$NON-NLS-1$
			}
		}
		StringBuffer s = new StringBuffer();
		for (Iterator i = localCookies.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (s.length() > 0) s.append("; "); //$NON-NLS-1$
			s.append(e.getKey()).append('=').append(e.getValue());
		}
		return s.toString();
	}

	/** document.cookie = "name=value; path=...": InternetSetCookie for the page's URL. */
	private void setCookie(String cookie) {
		if (cookie == null || cookie.indexOf('=') <= 0) return;
		if (wininetCookies()) {
			WinInet.setCookie(url, cookie);
			return;
		}
		// A page without a host (about:, file:) keeps its cookies to itself.
		String pair = cookie.indexOf(';') >= 0 ? cookie.substring(0, cookie.indexOf(';')) : cookie;
		localCookies.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
	}

	/* ---- queryCommandValue ---- */

	/**
	 * The value of an editing command at the selection, or at the body's first text when nothing is
	 * selected: Bold, Italic, Underline, StrikeThrough, Subscript, Superscript (VT_BOOL), FontName
	 * (VT_BSTR), FontSize (VT_I4, 1 to 7). Any other command is E_INVALIDARG.
	 */
	private int queryCommandValue(String command, int pVar) {
		if (command == null) return COM.E_INVALIDARG;
		Node at = selection;
		if (at == null && dom.body() != null) at = firstText(dom.body());
		if (at == null) at = dom.body();
		Element e = at == null ? null : at instanceof Element ? (Element) at : at.parent() instanceof Element ? (Element) at.parent() : null;
		String c = command.toLowerCase(Locale.ENGLISH);
		if (c.equals("bold")) return outVariant(pVar, VT_BOOL, styled(e, new String[] {"b", "strong"}, "font-weight", new String[] {"bold", "bolder", "700", "800", "900"}) ? -1 : 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		if (c.equals("italic")) return outVariant(pVar, VT_BOOL, styled(e, new String[] {"i", "em"}, "font-style", new String[] {"italic", "oblique"}) ? -1 : 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		if (c.equals("underline")) return outVariant(pVar, VT_BOOL, styled(e, new String[] {"u"}, "text-decoration", new String[] {"underline"}) ? -1 : 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (c.equals("strikethrough")) return outVariant(pVar, VT_BOOL, styled(e, new String[] {"s", "strike"}, "text-decoration", new String[] {"line-through"}) ? -1 : 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		if (c.equals("subscript")) return outVariant(pVar, VT_BOOL, styled(e, new String[] {"sub"}, null, null) ? -1 : 0); //$NON-NLS-1$ //$NON-NLS-2$
		if (c.equals("superscript")) return outVariant(pVar, VT_BOOL, styled(e, new String[] {"sup"}, null, null) ? -1 : 0); //$NON-NLS-1$ //$NON-NLS-2$
		if (c.equals("fontname")) return outVariant(pVar, fontName(e)); //$NON-NLS-1$
		if (c.equals("fontsize")) return outVariant(pVar, VT_I4, fontSize(e)); //$NON-NLS-1$
		return COM.E_INVALIDARG;
	}

	private static Node firstText(Element root) {
		for (Iterator i = root.childNodes().iterator(); i.hasNext();) {
			Node n = (Node) i.next();
			if (n instanceof TextNode && !((TextNode) n).isBlank()) return n;
			if (n instanceof Element) {
				Node t = firstText((Element) n);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Whether the element or an ancestor is one of the tags, or has the inline style property with one of the values. */
	private static boolean styled(Element e, String[] tags, String property, String[] values) {
		for (; e != null && !(e instanceof Document); e = e.parent()) {
			for (int i = 0; i < tags.length; i++) if (e.normalName().equals(tags[i])) return true;
			String v = property == null ? null : style(e, property);
			if (v != null) {
				v = v.toLowerCase(Locale.ENGLISH);
				for (int i = 0; i < values.length; i++) if (v.indexOf(values[i]) >= 0) return true;
			}
		}
		return false;
	}

	private static String fontName(Element e) {
		for (; e != null && !(e instanceof Document); e = e.parent()) {
			if (e.normalName().equals("font") && e.attr("face").length() > 0) return firstFamily(e.attr("face")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String family = style(e, "font-family"); //$NON-NLS-1$
			if (family != null && family.length() > 0) return firstFamily(family);
		}
		return DEFAULT_FONT;
	}

	private static String firstFamily(String families) {
		String f = families.split(",")[0].trim(); //$NON-NLS-1$
		if (f.length() > 1 && (f.charAt(0) == '\'' || f.charAt(0) == '"')) f = f.substring(1, f.length() - 1);
		return f;
	}

	private static int fontSize(Element e) {
		for (; e != null && !(e instanceof Document); e = e.parent()) {
			if (e.normalName().equals("font") && e.attr("size").trim().length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
				String size = e.attr("size").trim(); //$NON-NLS-1$
				try {
					int n = size.startsWith("+") || size.startsWith("-") ? 3 + Integer.parseInt(size.replace('+', ' ').trim()) : Integer.parseInt(size); //$NON-NLS-1$ //$NON-NLS-2$
					return Math.max(1, Math.min(7, n));
				} catch (NumberFormatException x) {
					// not a size: look further out
				}
			}
		}
		return 3;
	}

	/** The value of a property of the element's inline style (as written), or null. */
	static String style(Element e, String property) {
		String[] declarations = e.attr("style").split(";"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < declarations.length; i++) {
			int colon = declarations[i].indexOf(':');
			if (colon > 0 && declarations[i].substring(0, colon).trim().equalsIgnoreCase(property)) {
				return declarations[i].substring(colon + 1).trim();
			}
		}
		return null;
	}

	/* ---- what IHTMLElement.click and IHTMLFormElement.submit do ---- */

	/**
	 * click(): the click event, then, unless a handler prevented it, the element's default action.
	 * Also the entry point for a person's click on an element.
	 */
	public void click(Element e) {
		if (!fireEvent("click", e, 0, 0)) return; //$NON-NLS-1$
		String tag = e.normalName(), type = e.attr("type").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
		if (tag.equals("input") && type.equals("checkbox")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (e.hasAttr("checked")) e.removeAttr("checked"); //$NON-NLS-1$ //$NON-NLS-2$
			else e.attr("checked", "checked"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (tag.equals("input") && type.equals("radio")) { //$NON-NLS-1$ //$NON-NLS-2$
			Element form = form(e);
			List group = (form != null ? form : dom).select("input[type=radio]"); //$NON-NLS-1$
			for (Iterator i = group.iterator(); i.hasNext();) {
				Element r = (Element) i.next();
				if (r != e && r.attr("name").equals(e.attr("name"))) r.removeAttr("checked"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			e.attr("checked", "checked"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if ((tag.equals("input") && (type.equals("submit") || type.equals("image"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| (tag.equals("button") && (type.length() == 0 || type.equals("submit")))) { //$NON-NLS-1$ //$NON-NLS-2$
			Element form = form(e);
			if (form != null) submit(form);
		} else if ((tag.equals("a") || tag.equals("area")) && e.hasAttr("href")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String href = e.absUrl("href"); //$NON-NLS-1$
			if (href.length() == 0) href = e.attr("href"); //$NON-NLS-1$
			String target = e.attr("target").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
			if (browser == null) return;
			// a named or _blank target opens a new window; the stand-in has no frames to match names against
			if (target.length() > 0 && !target.equals("_self") && !target.equals("_top") && !target.equals("_parent")) browser.openWindow(href, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else browser.navigate(href, url);
		}
	}

	static Element form(Element e) {
		for (Element p = e.parent(); p != null; p = p.parent()) if (p.normalName().equals("form")) return p; //$NON-NLS-1$
		return null;
	}

	/**
	 * submit(): the submit event, then a GET navigation to the action with the controls' values. There is
	 * no way to hand post data to the navigation here, so a POST form answers E_NOTIMPL.
	 */
	public int submit(Element form) {
		if (!"get".equalsIgnoreCase(form.attr("method").length() == 0 ? "get" : form.attr("method"))) return COM.E_NOTIMPL; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (!fireEvent("submit", form, 0, 0)) return COM.S_OK; //$NON-NLS-1$
		StringBuffer query = new StringBuffer();
		List controls = new ElementCollection(this, ElementCollection.CONTROLS, form, null).elements();
		for (Iterator i = controls.iterator(); i.hasNext();) {
			Element c = (Element) i.next();
			String name = c.attr("name"), type = c.attr("type").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
			if (name.length() == 0 || c.hasAttr("disabled")) continue; //$NON-NLS-1$
			if ((type.equals("checkbox") || type.equals("radio")) && !c.hasAttr("checked")) continue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (type.equals("submit") || type.equals("reset") || type.equals("button") || c.normalName().equals("button")) continue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (c.normalName().equals("select")) { //$NON-NLS-1$
				List options = c.select("option[selected]"); //$NON-NLS-1$
				for (Iterator j = options.iterator(); j.hasNext();) append(query, name, NodeObject.optionValue((Element) j.next()));
			} else if (c.normalName().equals("textarea")) { //$NON-NLS-1$
				append(query, name, c.wholeText());
			} else {
				append(query, name, (type.equals("checkbox") || type.equals("radio")) && !c.hasAttr("value") ? "on" : c.attr("value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
		}
		String action = form.hasAttr("action") ? form.absUrl("action") : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (action.length() == 0) action = form.attr("action").length() > 0 ? form.attr("action") : url; //$NON-NLS-1$ //$NON-NLS-2$
		if (action.indexOf('#') >= 0) action = action.substring(0, action.indexOf('#'));
		if (action.indexOf('?') >= 0) action = action.substring(0, action.indexOf('?'));
		if (browser != null && browser.getSecurity().submit(this, form, action)) browser.navigate(action + "?" + query, url); //$NON-NLS-1$
		return COM.S_OK;
	}

	private static void append(StringBuffer query, String name, String value) {
		try {
			if (query.length() > 0) query.append('&');
			query.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
