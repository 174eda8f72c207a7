/*
 * Part of the stand-in for Internet Explorer's MSHTML document: the live IHTMLDOMChildrenCollection
 * of a node (its childNodes).
 */
package standin.ie;

import java.util.List;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMChildrenCollection;
import org.jsoup.nodes.Node;

/**
 * Reads the node's children anew on each call to answer length and item by index; other slots give
 * E_NOTIMPL.
 */
final class ChildrenCollection extends ComObject {
	private final HtmlDocument doc;
	private final Node parent;

	ChildrenCollection(HtmlDocument doc, Node parent) {
		this.doc = doc;
		this.parent = parent;
	}

	boolean answers(int kind) {
		return kind == CHILDREN;
	}

	boolean freeable() {
		return true;
	}

	int call(int kind, int slot, int[] a) {
		List kids = NodeObject.kids(parent);
		switch (slot) {
		case IHTMLDOMChildrenCollection.GET_LENGTH: return out(a[0], kids.size());
		case IHTMLDOMChildrenCollection.ITEM:
			if (a[0] < 0 || a[0] >= kids.size()) return COM.E_INVALIDARG;
			return out(a[1], doc.nodeRef((Node) kids.get(a[0]), DISPATCH));
		default: return COM.E_NOTIMPL;
		}
	}
}
