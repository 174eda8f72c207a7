/*
 * Part of the stand-in for Internet Explorer's MSHTML document: a live IHTMLElementCollection (all,
 * images, links, forms, anchors, applets, getElementsByTagName/Name, a form's controls, a select's
 * options, a map's areas, a table's rows and bodies, a section's rows, a row's cells). It holds what
 * to look for, not a list, so it always shows the tree as it is now.
 */
package standin.ie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLElementCollection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

final class ElementCollection extends ComObject {
	static final int ALL = 0, TAG = 1, NAME = 2, IMAGES = 3, LINKS = 4, FORMS = 5, ANCHORS = 6, APPLETS = 7,
			CONTROLS = 8, OPTIONS = 9, AREAS = 10, ROWS = 11, TBODIES = 12, SECTION_ROWS = 13, CELLS = 14;

	private final HtmlDocument doc;
	private final int filter;
	private final Node root;
	private final String arg;
	/** For tags(): the collection this one narrows by tag name (arg). */
	private final ElementCollection within;

	ElementCollection(HtmlDocument doc, int filter, Node root, String arg) {
		this(doc, filter, root, arg, null);
	}

	private ElementCollection(HtmlDocument doc, int filter, Node root, String arg, ElementCollection within) {
		this.doc = doc;
		this.filter = filter;
		this.root = root;
		this.arg = arg == null ? "" : arg; //$NON-NLS-1$
		this.within = within;
	}

	boolean answers(int kind) {
		return kind == COLLECTION;
	}

	boolean freeable() {
		return true;
	}

	/** The nearest TABLE around an element, or null. */
	static Element table(Element e) {
		for (Element p = e.parent(); p != null && !(p instanceof Document); p = p.parent()) {
			if (p.normalName().equals("table")) return p; //$NON-NLS-1$
		}
		return null;
	}

	/** The elements now in the collection, in document order. */
	List elements() {
		List result = new ArrayList();
		if (within != null) {
			for (Iterator i = within.elements().iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				if (e.normalName().equalsIgnoreCase(arg)) result.add(e);
			}
			return result;
		}
		boolean childrenOnly = filter == TBODIES || filter == SECTION_ROWS || filter == CELLS;
		List candidates = childrenOnly ? ((Element) root).children() : ((Element) root).getAllElements();
		for (Iterator i = candidates.iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			if (e != root && !(e instanceof Document) && matches(e)) result.add(e);
		}
		return result;
	}

	private boolean matches(Element e) {
		String tag = e.normalName();
		switch (filter) {
		case ALL: return true;
		case TAG: return arg.equals("*") || tag.equalsIgnoreCase(arg); //$NON-NLS-1$
		case NAME: return arg.equals(e.attr("name")); //$NON-NLS-1$
		case IMAGES: return tag.equals("img"); //$NON-NLS-1$
		case LINKS: return (tag.equals("a") || tag.equals("area")) && e.hasAttr("href"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case FORMS: return tag.equals("form"); //$NON-NLS-1$
		case ANCHORS: return tag.equals("a") && e.hasAttr("name"); //$NON-NLS-1$ //$NON-NLS-2$
		case APPLETS: return tag.equals("applet") || tag.equals("object"); //$NON-NLS-1$ //$NON-NLS-2$
		case CONTROLS:
			return tag.equals("select") || tag.equals("textarea") || tag.equals("button") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					|| (tag.equals("input") && !e.attr("type").equalsIgnoreCase("image")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case OPTIONS: return tag.equals("option"); //$NON-NLS-1$
		case AREAS: return tag.equals("area"); //$NON-NLS-1$
		case ROWS: return tag.equals("tr") && table(e) == root; //$NON-NLS-1$
		case TBODIES: return tag.equals("tbody"); //$NON-NLS-1$
		case SECTION_ROWS: return tag.equals("tr"); //$NON-NLS-1$
		case CELLS: return tag.equals("td") || tag.equals("th"); //$NON-NLS-1$ //$NON-NLS-2$
		default: return false;
		}
	}

	int call(int kind, int slot, int[] a) {
		switch (slot) {
		case IHTMLElementCollection.GET_LENGTH: return out(a[0], elements().size());
		case IHTMLElementCollection.ITEM: return item(a[0], a[1], a[2]);
		case IHTMLElementCollection.TAGS: {
			String tag = variantString(a[0]);
			if (tag == null) return COM.E_INVALIDARG;
			return out(a[1], new ElementCollection(doc, TAG, root, tag.toLowerCase(Locale.ENGLISH), this).ref(COLLECTION));
		}
		default: return COM.E_NOTIMPL;
		}
	}

	/**
	 * item(name, index): a number picks by position; a string picks the first element whose id or name
	 * it is (the index-th one when index is a number). Nothing there gives a null pointer.
	 */
	private int item(int pvarName, int pvarIndex, int ppDisp) {
		List list = elements();
		short vt = vt(pvarName);
		if (vt == VT_I4 || vt == VT_I2) {
			int index = Integer.parseInt(variantString(pvarName));
			return out(ppDisp, index >= 0 && index < list.size() ? doc.nodeRef((Node) list.get(index), DISPATCH) : 0);
		}
		String name = variantString(pvarName);
		if (name == null) return COM.E_INVALIDARG;
		short indexType = vt(pvarIndex);
		int wanted = indexType == VT_I4 || indexType == VT_I2 ? Integer.parseInt(variantString(pvarIndex)) : 0;
		for (Iterator i = list.iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			if (name.equals(e.id()) || name.equals(e.attr("name"))) { //$NON-NLS-1$
				if (wanted-- == 0) return out(ppDisp, doc.nodeRef(e, DISPATCH));
			}
		}
		return out(ppDisp, 0);
	}
}
