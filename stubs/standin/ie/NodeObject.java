/*
 * Part of the stand-in for Internet Explorer's MSHTML document: the COM object of one node of the
 * page (an element, a text node or a comment), over its jsoup node. Every node answers IHTMLDOMNode
 * and IHTMLDOMNode2; an element also answers IHTMLElement, IHTMLElement2 and the IHTML* interface of
 * its tag (an ordered or unordered list also the generic IHTMLListElement2); a text node answers
 * IHTMLDOMTextNode. The IHTMLDOMNode methods of the document object are
 * the same code (domNode), run over the root of the tree.
 */
package standin.ie;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode2;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMTextNode;
import org.eclipse.swt.internal.ole.win32.IHTMLElement;
import org.eclipse.swt.internal.ole.win32.IHTMLElement2;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

final class NodeObject extends ComObject {
	final HtmlDocument doc;
	final Node node;
	private final int tagKind;

	NodeObject(HtmlDocument doc, Node node) {
		this.doc = doc;
		this.node = node;
		tagKind = node instanceof Element ? HtmlDocument.tagKind(((Element) node).normalName()) : -1;
	}

	boolean answers(int kind) {
		switch (kind) {
		case DOMNODE: case DOMNODE2: return true;
		case ELEMENT: case ELEMENT2: return node instanceof Element;
		case TEXTNODE: return node instanceof TextNode || node instanceof DataNode;
		default: return kind >= ANCHOR && (kind == tagKind || kind == LIST2 && (tagKind == OLIST || tagKind == ULIST));
		}
	}

	boolean freeable() {
		return doc.isClosed();
	}

	int call(int kind, int slot, int[] a) {
		switch (kind) {
		case DOMNODE: return domNode(doc, node, slot, a);
		case DOMNODE2: return slot == IHTMLDOMNode2.GET_OWNERDOCUMENT ? out(a[0], doc.ref(DISPATCH)) : COM.E_NOTIMPL;
		case ELEMENT: return element((Element) node, slot, a);
		case ELEMENT2: return element2((Element) node, slot, a);
		case TEXTNODE: return textNode(slot, a);
		default: return COM.E_NOTIMPL;
		}
	}

	/* ---- the tree as the DOM shows it ---- */

	/** Whether the DOM shows the node: elements, text, comments (not doctypes or XML declarations). */
	static boolean exposed(Node n) {
		return n instanceof Element || n instanceof TextNode || n instanceof DataNode || n instanceof Comment;
	}

	/** The children the DOM shows. */
	static List kids(Node parent) {
		List result = new ArrayList();
		for (int i = 0; i < parent.childNodeSize(); i++) {
			Node n = parent.childNode(i);
			if (exposed(n)) result.add(n);
		}
		return result;
	}

	static String nodeName(Node n) {
		if (n instanceof Document) return "#document"; //$NON-NLS-1$
		if (n instanceof Element) return ((Element) n).tagName().toUpperCase(Locale.ENGLISH);
		if (n instanceof Comment) return "#comment"; //$NON-NLS-1$
		return "#text"; //$NON-NLS-1$
	}

	static int nodeType(Node n) {
		if (n instanceof Document) return org.w3c.dom.Node.DOCUMENT_NODE;
		if (n instanceof Element) return org.w3c.dom.Node.ELEMENT_NODE;
		if (n instanceof Comment) return org.w3c.dom.Node.COMMENT_NODE;
		return org.w3c.dom.Node.TEXT_NODE;
	}

	/** The character data of a text node or comment, else null. */
	static String data(Node n) {
		if (n instanceof TextNode) return ((TextNode) n).getWholeText();
		if (n instanceof DataNode) return ((DataNode) n).getWholeData();
		if (n instanceof Comment) return ((Comment) n).getData();
		return null;
	}

	static void setData(Node n, String s) {
		if (n instanceof TextNode) ((TextNode) n).text(s);
		else if (n instanceof DataNode) ((DataNode) n).setWholeData(s);
		else if (n instanceof Comment) ((Comment) n).setData(s);
	}

	private static boolean isAncestorOrSelf(Node candidate, Node n) {
		for (Node x = n; x != null; x = x.parent()) if (x == candidate) return true;
		return false;
	}

	private static Node sibling(Node n, int delta) {
		if (n.parent() == null) return null;
		List siblings = kids(n.parent());
		int i = siblings.indexOf(n) + delta;
		return i >= 0 && i < siblings.size() ? (Node) siblings.get(i) : null;
	}

	/** A node the parent may take as a child: one of this document's, not the document, not an ancestor. */
	private static Node child(HtmlDocument doc, Node parent, int address) {
		Node child = doc.nodeAt(address);
		if (child == null || child instanceof Document || !(parent instanceof Element) || isAncestorOrSelf(child, parent)) return null;
		return child;
	}

	/** IHTMLDOMNode, for a node or (parent the root of the tree) the document. */
	static int domNode(HtmlDocument doc, Node n, int slot, int[] a) {
		switch (slot) {
		case IHTMLDOMNode.GET_NODETYPE: return out(a[0], nodeType(n));
		case IHTMLDOMNode.GET_PARENTNODE: return out(a[0], doc.nodeRef(n.parent(), DOMNODE));
		case IHTMLDOMNode.HASCHILDNODES: return outBool(a[0], !kids(n).isEmpty());
		case IHTMLDOMNode.GET_CHILDNODES: return out(a[0], new ChildrenCollection(doc, n).ref(CHILDREN));
		case IHTMLDOMNode.GET_ATTRIBUTES:
			return out(a[0], n instanceof Element && !(n instanceof Document) ? new AttributeCollection((Element) n).ref(ATTRIBUTES) : 0);
		case IHTMLDOMNode.INSERTBEFORE: {
			Node child = child(doc, n, a[0]);
			if (child == null) return COM.E_INVALIDARG;
			int refAddress = variantPointer(a[1]);
			Node ref = refAddress == 0 ? null : doc.nodeAt(refAddress);
			if (refAddress != 0 && (ref == null || ref.parent() != n)) return COM.E_INVALIDARG;
			if (ref == null) {
				((Element) n).appendChild(child);
			} else if (ref != child) {
				child.remove();
				ref.before(child);
			}
			return out(a[2], doc.nodeRef(child, DOMNODE));
		}
		case IHTMLDOMNode.REMOVECHILD: {
			Node old = doc.nodeAt(a[0]);
			if (old == null || old.parent() != n) return COM.E_INVALIDARG;
			old.remove();
			return out(a[1], doc.nodeRef(old, DOMNODE));
		}
		case IHTMLDOMNode.REPLACECHILD: {
			Node child = child(doc, n, a[0]), old = doc.nodeAt(a[1]);
			if (child == null || old == null || old.parent() != n) return COM.E_INVALIDARG;
			if (child != old) {
				if (child.parent() != null) child.remove();
				old.replaceWith(child);
			}
			return out(a[2], doc.nodeRef(old, DOMNODE));
		}
		case IHTMLDOMNode.CLONENODE: {
			if (n instanceof Document) return COM.E_NOTIMPL;
			Node clone = a[0] == 0 && n instanceof Element ? ((Element) n).shallowClone() : n.clone();
			return out(a[1], doc.nodeRef(clone, DOMNODE));
		}
		case IHTMLDOMNode.APPENDCHILD: {
			Node child = child(doc, n, a[0]);
			if (child == null) return COM.E_INVALIDARG;
			((Element) n).appendChild(child);
			return out(a[1], doc.nodeRef(child, DOMNODE));
		}
		case IHTMLDOMNode.GET_NODENAME: return outString(a[0], nodeName(n));
		case IHTMLDOMNode.PUT_NODEVALUE: {
			String value = variantString(a[0]);
			setData(n, value == null ? "" : value); //$NON-NLS-1$
			return COM.S_OK;
		}
		case IHTMLDOMNode.GET_NODEVALUE: return outVariant(a[0], data(n));
		case IHTMLDOMNode.GET_FIRSTCHILD: {
			List k = kids(n);
			return out(a[0], k.isEmpty() ? 0 : doc.nodeRef((Node) k.get(0), DOMNODE));
		}
		case IHTMLDOMNode.GET_LASTCHILD: {
			List k = kids(n);
			return out(a[0], k.isEmpty() ? 0 : doc.nodeRef((Node) k.get(k.size() - 1), DOMNODE));
		}
		case IHTMLDOMNode.GET_PREVIOUSSIBLING: return out(a[0], doc.nodeRef(sibling(n, -1), DOMNODE));
		case IHTMLDOMNode.GET_NEXTSIBLING: return out(a[0], doc.nodeRef(sibling(n, 1), DOMNODE));
		default: return COM.E_NOTIMPL;
		}
	}

	/* ---- IHTMLElement, IHTMLElement2 ---- */

	/** An attribute name as IE takes it: any case, and the property names className and htmlFor. */
	static String attributeName(String name) {
		String n = name.toLowerCase(Locale.ENGLISH);
		if (n.equals("classname")) return "class"; //$NON-NLS-1$ //$NON-NLS-2$
		if (n.equals("htmlfor")) return "for"; //$NON-NLS-1$ //$NON-NLS-2$
		if (n.equals("httpequiv")) return "http-equiv"; //$NON-NLS-1$ //$NON-NLS-2$
		return n;
	}

	private static boolean isURLAttribute(String name) {
		return name.equals("href") || name.equals("src") || name.equals("action") || name.equals("background") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				|| name.equals("lowsrc") || name.equals("longdesc") || name.equals("cite") || name.equals("codebase"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** The text an element holds as innerText gives it (script and style keep their data as it is). */
	static String innerText(Element e) {
		String tag = e.normalName();
		if (tag.equals("script") || tag.equals("style")) return e.data(); //$NON-NLS-1$ //$NON-NLS-2$
		if (tag.equals("textarea") || tag.equals("title") || tag.equals("pre")) return e.wholeText(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return e.text();
	}

	static void setInnerText(Element e, String text) {
		String tag = e.normalName();
		if (tag.equals("script") || tag.equals("style")) { //$NON-NLS-1$ //$NON-NLS-2$
			e.empty();
			e.appendChild(new DataNode(text));
		} else {
			e.text(text);
		}
	}

	/** The value an OPTION submits: its value attribute, else its text. */
	static String optionValue(Element option) {
		return option.hasAttr("value") ? option.attr("value") : option.text(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** offsetLeft/offsetTop: there is no layout, so the inline style's left/top in pixels, else 0. */
	private static int offset(Element e, String property) {
		String v = HtmlDocument.style(e, property);
		if (v == null) return 0;
		if (v.toLowerCase(Locale.ENGLISH).endsWith("px")) v = v.substring(0, v.length() - 2).trim(); //$NON-NLS-1$
		try {
			return (int) Math.round(Double.parseDouble(v));
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	private int element(Element e, int slot, int[] a) {
		switch (slot) {
		case IHTMLElement.SETATTRIBUTE: {
			String name = string(a[0]), value = variantString(a[1]);
			if (name == null || name.length() == 0) return COM.E_INVALIDARG;
			e.attr(attributeName(name), value == null ? "" : value); //$NON-NLS-1$
			return COM.S_OK;
		}
		case IHTMLElement.GETATTRIBUTE: {
			String name = string(a[0]);
			if (name == null || name.length() == 0) return COM.E_INVALIDARG;
			name = attributeName(name);
			if (!e.hasAttr(name)) return outVariant(a[2], null);
			String value = e.attr(name);
			// lFlags 2 gives the value as written; otherwise IE gives URLs resolved.
			if ((a[1] & 2) == 0 && isURLAttribute(name) && e.absUrl(name).length() > 0) value = e.absUrl(name);
			return outVariant(a[2], value);
		}
		case IHTMLElement.REMOVEATTRIBUTE: {
			String name = string(a[0]);
			if (name == null) return COM.E_INVALIDARG;
			name = attributeName(name);
			boolean had = e.hasAttr(name);
			e.removeAttr(name);
			return outBool(a[2], had);
		}
		case IHTMLElement.PUT_CLASSNAME: return put(e, "class", a[0]); //$NON-NLS-1$
		case IHTMLElement.GET_CLASSNAME: return outString(a[0], e.attr("class")); //$NON-NLS-1$
		case IHTMLElement.PUT_ID: return put(e, "id", a[0]); //$NON-NLS-1$
		case IHTMLElement.GET_ID: return outString(a[0], e.attr("id")); //$NON-NLS-1$
		case IHTMLElement.GET_TAGNAME: return outString(a[0], nodeName(e));
		case IHTMLElement.GET_DOCUMENT: return out(a[0], doc.ref(DISPATCH));
		case IHTMLElement.PUT_TITLE: return put(e, "title", a[0]); //$NON-NLS-1$
		case IHTMLElement.GET_TITLE: return outString(a[0], e.attr("title")); //$NON-NLS-1$
		case IHTMLElement.PUT_LANG: return put(e, "lang", a[0]); //$NON-NLS-1$
		case IHTMLElement.GET_LANG: return outString(a[0], e.attr("lang")); //$NON-NLS-1$
		case IHTMLElement.GET_OFFSETLEFT: return out(a[0], offset(e, "left")); //$NON-NLS-1$
		case IHTMLElement.GET_OFFSETTOP: return out(a[0], offset(e, "top")); //$NON-NLS-1$
		case IHTMLElement.PUT_INNERTEXT: {
			String text = string(a[0]);
			setInnerText(e, text == null ? "" : text); //$NON-NLS-1$
			return COM.S_OK;
		}
		case IHTMLElement.GET_INNERTEXT: return outString(a[0], innerText(e));
		case IHTMLElement.CLICK:
			doc.click(e);
			return COM.S_OK;
		default: return COM.E_NOTIMPL;
		}
	}

	private static int put(Element e, String attribute, int bstr) {
		String value = string(bstr);
		e.attr(attribute, value == null ? "" : value); //$NON-NLS-1$
		return COM.S_OK;
	}

	private int element2(Element e, int slot, int[] a) {
		switch (slot) {
		case IHTMLElement2.FOCUS:
			doc.setActiveElement(e);
			return COM.S_OK;
		case IHTMLElement2.ATTACHEVENT: return attachEvent(a[0], a[1], a[2]);
		case IHTMLElement2.DETACHEVENT: return detachEvent(a[0], a[1]);
		case IHTMLElement2.PUT_DIR: return put(e, "dir", a[0]); //$NON-NLS-1$
		case IHTMLElement2.GET_DIR: return outString(a[0], e.attr("dir")); //$NON-NLS-1$
		case IHTMLElement2.GETELEMENTSBYTAGNAME: return out(a[1], doc.collection(ElementCollection.TAG, e, string(a[0])));
		default: return COM.E_NOTIMPL;
		}
	}

	/* ---- IHTMLDOMTextNode ---- */

	private int textNode(int slot, int[] a) {
		switch (slot) {
		case IHTMLDOMTextNode.PUT_DATA: {
			String s = string(a[0]);
			setData(node, s == null ? "" : s); //$NON-NLS-1$
			return COM.S_OK;
		}
		case IHTMLDOMTextNode.GET_DATA: return outString(a[0], data(node));
		case IHTMLDOMTextNode.GET_LENGTH: return out(a[0], data(node).length());
		case IHTMLDOMTextNode.SPLITTEXT: {
			String data = data(node);
			int offset = a[0];
			if (offset < 0 || offset > data.length()) return COM.E_INVALIDARG;
			Node tail;
			if (node instanceof TextNode) {
				tail = ((TextNode) node).splitText(offset);
			} else {
				setData(node, data.substring(0, offset));
				tail = new DataNode(data.substring(offset));
				if (node.parent() != null) node.after(tail);
			}
			return out(a[1], doc.nodeRef(tail, DOMNODE));
		}
		default: return COM.E_NOTIMPL;
		}
	}
}
