/*
 * Part of the stand-in for Internet Explorer's MSHTML document: the methods of the tag interfaces
 * that have some (IHTMLFormElement, IHTMLSelectElement, IHTMLMapElement, IHTMLTable,
 * IHTMLTableSection, IHTMLTableRow, IHTMLTableCell, IHTMLInputElement, IHTMLTextAreaElement), done on
 * the jsoup tree. The other tag interfaces only say what an element is.
 */
package standin.ie;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLFormElement;
import org.eclipse.swt.internal.ole.win32.IHTMLInputElement;
import org.eclipse.swt.internal.ole.win32.IHTMLMapElement;
import org.eclipse.swt.internal.ole.win32.IHTMLSelectElement;
import org.eclipse.swt.internal.ole.win32.IHTMLTable;
import org.eclipse.swt.internal.ole.win32.IHTMLTableCell;
import org.eclipse.swt.internal.ole.win32.IHTMLTableRow;
import org.eclipse.swt.internal.ole.win32.IHTMLTableSection;
import org.eclipse.swt.internal.ole.win32.IHTMLTextAreaElement;
import org.jsoup.nodes.Element;

final class Tags {
	private Tags() {
	}

	static int call(HtmlDocument doc, Element e, int kind, int slot, int[] a) {
		switch (kind) {
		case ComObject.FORM:
			switch (slot) {
			case IHTMLFormElement.GET_ELEMENTS: return ComObject.out(a[0], doc.collection(ElementCollection.CONTROLS, e, null));
			case IHTMLFormElement.SUBMIT: return doc.submit(e);
			case IHTMLFormElement.RESET: return COM.S_OK;
			case IHTMLFormElement.GET_LENGTH: return ComObject.out(a[0], new ElementCollection(doc, ElementCollection.CONTROLS, e, null).elements().size());
			}
			break;
		case ComObject.SELECT:
			if (slot == IHTMLSelectElement.GET_OPTIONS) return ComObject.out(a[0], doc.collection(ElementCollection.OPTIONS, e, null));
			break;
		case ComObject.MAP:
			if (slot == IHTMLMapElement.GET_AREAS) return ComObject.out(a[0], doc.collection(ElementCollection.AREAS, e, null));
			break;
		case ComObject.TABLE: return table(doc, e, slot, a);
		case ComObject.SECTION:
			switch (slot) {
			case IHTMLTableSection.GET_ROWS: return ComObject.out(a[0], doc.collection(ElementCollection.SECTION_ROWS, e, null));
			case IHTMLTableSection.INSERTROW: return insert(doc, e, children(e, "tr"), a[0], "tr", a[1]); //$NON-NLS-1$ //$NON-NLS-2$
			case IHTMLTableSection.DELETEROW: return delete(children(e, "tr"), a[0]); //$NON-NLS-1$
			}
			break;
		case ComObject.ROW:
			switch (slot) {
			case IHTMLTableRow.GET_ROWINDEX: {
				Element table = ElementCollection.table(e);
				return ComObject.out(a[0], table == null ? -1 : rows(doc, table).indexOf(e));
			}
			case IHTMLTableRow.GET_SECTIONROWINDEX:
				return ComObject.out(a[0], e.parent() == null ? -1 : children(e.parent(), "tr").indexOf(e)); //$NON-NLS-1$
			case IHTMLTableRow.GET_CELLS: return ComObject.out(a[0], doc.collection(ElementCollection.CELLS, e, null));
			case IHTMLTableRow.INSERTCELL: return insert(doc, e, cells(doc, e), a[0], "td", a[1]); //$NON-NLS-1$
			case IHTMLTableRow.DELETECELL: return delete(cells(doc, e), a[0]);
			}
			break;
		case ComObject.CELL:
			if (slot == IHTMLTableCell.GET_CELLINDEX) {
				return ComObject.out(a[0], e.parent() == null ? -1 : cells(doc, e.parent()).indexOf(e));
			}
			break;
		case ComObject.INPUT:
			if (slot == IHTMLInputElement.SELECT) {
				doc.select(e);
				return COM.S_OK;
			}
			break;
		case ComObject.TEXTAREA:
			if (slot == IHTMLTextAreaElement.SELECT) {
				doc.select(e);
				return COM.S_OK;
			}
			break;
		default:
			break;
		}
		return COM.E_NOTIMPL;
	}

	private static int table(HtmlDocument doc, Element table, int slot, int[] a) {
		switch (slot) {
		case IHTMLTable.GET_ROWS: return ComObject.out(a[0], doc.collection(ElementCollection.ROWS, table, null));
		case IHTMLTable.GET_THEAD: return ComObject.out(a[0], doc.nodeRef(first(table, "thead"), ComObject.DISPATCH)); //$NON-NLS-1$
		case IHTMLTable.GET_TFOOT: return ComObject.out(a[0], doc.nodeRef(first(table, "tfoot"), ComObject.DISPATCH)); //$NON-NLS-1$
		case IHTMLTable.GET_TBODIES: return ComObject.out(a[0], doc.collection(ElementCollection.TBODIES, table, null));
		case IHTMLTable.GET_CAPTION: return ComObject.out(a[0], doc.nodeRef(first(table, "caption"), ComObject.DISPATCH)); //$NON-NLS-1$
		case IHTMLTable.CREATETHEAD: {
			Element head = first(table, "thead"); //$NON-NLS-1$
			if (head == null) {
				head = new Element("thead"); //$NON-NLS-1$
				Element before = null;
				for (Iterator i = table.children().iterator(); i.hasNext() && before == null;) {
					Element c = (Element) i.next();
					if (!c.normalName().equals("caption") && !c.normalName().startsWith("col")) before = c; //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (before == null) table.appendChild(head);
				else before.before(head);
			}
			return ComObject.out(a[0], doc.nodeRef(head, ComObject.DISPATCH));
		}
		case IHTMLTable.CREATETFOOT: {
			Element foot = first(table, "tfoot"); //$NON-NLS-1$
			if (foot == null) {
				foot = new Element("tfoot"); //$NON-NLS-1$
				Element before = null;
				for (Iterator i = table.children().iterator(); i.hasNext() && before == null;) {
					Element c = (Element) i.next();
					if (c.normalName().equals("tbody") || c.normalName().equals("tr")) before = c; //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (before == null) table.appendChild(foot);
				else before.before(foot);
			}
			return ComObject.out(a[0], doc.nodeRef(foot, ComObject.DISPATCH));
		}
		case IHTMLTable.CREATECAPTION: {
			Element caption = first(table, "caption"); //$NON-NLS-1$
			if (caption == null) table.prependChild(caption = new Element("caption")); //$NON-NLS-1$
			return ComObject.out(a[0], doc.nodeRef(caption, ComObject.DISPATCH));
		}
		case IHTMLTable.DELETETHEAD: return remove(first(table, "thead")); //$NON-NLS-1$
		case IHTMLTable.DELETETFOOT: return remove(first(table, "tfoot")); //$NON-NLS-1$
		case IHTMLTable.DELETECAPTION: return remove(first(table, "caption")); //$NON-NLS-1$
		case IHTMLTable.INSERTROW: {
			List rows = rows(doc, table);
			if (rows.isEmpty()) {
				if (a[0] != -1 && a[0] != 0) return COM.E_INVALIDARG;
				List bodies = children(table, "tbody"); //$NON-NLS-1$
				Element body = bodies.isEmpty() ? null : (Element) bodies.get(bodies.size() - 1);
				if (body == null) table.appendChild(body = new Element("tbody")); //$NON-NLS-1$
				Element row = new Element("tr"); //$NON-NLS-1$
				body.appendChild(row);
				return ComObject.out(a[1], doc.nodeRef(row, ComObject.DISPATCH));
			}
			return insert(doc, null, rows, a[0], "tr", a[1]); //$NON-NLS-1$
		}
		case IHTMLTable.DELETEROW: return delete(rows(doc, table), a[0]);
		default: return COM.E_NOTIMPL;
		}
	}

	private static List rows(HtmlDocument doc, Element table) {
		return new ElementCollection(doc, ElementCollection.ROWS, table, null).elements();
	}

	private static List cells(HtmlDocument doc, Element row) {
		return new ElementCollection(doc, ElementCollection.CELLS, row, null).elements();
	}

	private static List children(Element parent, String tag) {
		List result = new java.util.ArrayList();
		for (Iterator i = parent.children().iterator(); i.hasNext();) {
			Element c = (Element) i.next();
			if (c.normalName().equals(tag)) result.add(c);
		}
		return result;
	}

	private static Element first(Element parent, String tag) {
		List c = children(parent, tag);
		return c.isEmpty() ? null : (Element) c.get(0);
	}

	private static int remove(Element e) {
		if (e != null) e.remove();
		return COM.S_OK;
	}

	/**
	 * insertRow/insertCell: a new element of the tag before the item at index, or after the last (-1 or
	 * the count), in the item's own parent; with no items (and a parent) it goes into the parent.
	 */
	private static int insert(HtmlDocument doc, Element parent, List items, int index, String tag, int ppOut) {
		if (index < -1 || index > items.size()) return COM.E_INVALIDARG;
		Element created = new Element(tag);
		if (items.isEmpty()) {
			parent.appendChild(created);
		} else if (index == -1 || index == items.size()) {
			((Element) items.get(items.size() - 1)).after(created);
		} else {
			((Element) items.get(index)).before(created);
		}
		return ComObject.out(ppOut, doc.nodeRef(created, ComObject.DISPATCH));
	}

	/** deleteRow/deleteCell: the item at index (-1: the last). */
	private static int delete(List items, int index) {
		if (index == -1) index = items.size() - 1;
		if (index < 0 || index >= items.size()) return COM.E_INVALIDARG;
		((Element) items.get(index)).remove();
		return COM.S_OK;
	}
}
