/*
 * Stand-in for the editing and print commands of Internet Explorer's document (MSHTML), which the
 * WebBrowser control's IOleCommandTarget answers in the command group CGID_MSHTML with the IDM_ ids:
 * copy, cut, delete, paste and select all work on the document's selection with the real SWT
 * clipboard; print, print preview and page setup are recorded with their options and input (a
 * printer is a device). Of the null group's OLECMDID_ commands only OLECMDID_CLOSE (45), which the
 * host sends as it lets go, is offered: it stops the control. Other groups are unknown.
 */
package standin.ie;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.OLECMD;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.Variant2;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

class Commands {
	static final int CLOSE = 45, COPY = 15, CUT = 16, DELETE = 17, PASTE = 26, PRINT = 27, SELECTALL = 31, PRINTPREVIEW = 2003, PAGESETUP = 2004;

	private final WebBrowserControl browser;
	/** The print requests: {Integer command, Integer options, Variant2 input or null}. */
	final List printed = new ArrayList();

	Commands(WebBrowserControl browser) {
		this.browser = browser;
	}

	/** QueryStatus: each OLECMD {cmdID, cmdf} gets SUPPORTED, and ENABLED when the command would act now. */
	int queryStatus(int pguidCmdGroup, int cCmds, int prgCmds) {
		if (pguidCmdGroup != 0 && !COM.IsEqualGUID(COM.readGUID(pguidCmdGroup), COMex.CGID_MSHTML)) return COM.OLECMDERR_E_UNKNOWNGROUP;
		for (int i = 0; i < cCmds; i++) {
			int state = state(pguidCmdGroup, Memory.readInt(prgCmds + OLECMD.sizeof * i));
			Memory.writeInt(prgCmds + OLECMD.sizeof * i + 4, state < 0 ? 0 : OLE.OLECMDF_SUPPORTED | (state > 0 ? OLE.OLECMDF_ENABLED : 0));
		}
		return COM.S_OK;
	}

	int exec(int pguidCmdGroup, int id, int options, int pvaIn, int pvaOut) {
		if (pguidCmdGroup != 0 && !COM.IsEqualGUID(COM.readGUID(pguidCmdGroup), COMex.CGID_MSHTML)) return COM.OLECMDERR_E_UNKNOWNGROUP;
		int state = state(pguidCmdGroup, id);
		if (state <= 0) return state < 0 ? COM.OLECMDERR_E_NOTSUPPORTED : COM.OLECMDERR_E_DISABLED;
		if (pguidCmdGroup == 0) {
			browser.stop();
			return COM.S_OK;
		}
		HtmlDocument doc = browser.getDocument();
		Node selection = doc.getSelection();
		int[] range = range(doc);
		switch (id) {
		case SELECTALL:
			doc.select(selectAllTarget(doc));
			break;
		case COPY:
		case CUT:
			Clipboard clipboard = new Clipboard(browser.getDisplay());
			clipboard.setContents(new Object[] {text(selection).substring(range[0], range[1])}, new Transfer[] {TextTransfer.getInstance()});
			clipboard.dispose();
			if (id == COPY) break;
			// cut goes on to delete the text
		case DELETE:
			replace(selection, range, ""); //$NON-NLS-1$
			doc.select(selection, range[0], range[0]);
			break;
		case PASTE: {
			String text = clipboardText();
			Element target = editable(doc.getActiveElement());
			if (selection != null && editable(selection) == target) {
				replace(selection, range, text);
				doc.select(selection, range[0] + text.length(), range[0] + text.length());
			} else if (target.normalName().equals("input")) { //$NON-NLS-1$
				target.attr("value", target.attr("value") + text); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				target.appendText(text);
			}
			break;
		}
		default: {
			Variant2 in = null;
			if (pvaIn != 0) {
				in = new Variant2();
				in.setData(pvaIn);
			}
			printed.add(new Object[] {Integer.valueOf(id), Integer.valueOf(options), in});
		}
		}
		return COM.S_OK;
	}

	/** -1 for a command not offered, else 1 when it would do something now, 0 when not. */
	private int state(int group, int id) {
		if (group == 0) return id == CLOSE ? 1 : -1;
		HtmlDocument doc = browser.getDocument();
		int[] range = range(doc);
		boolean selected = range != null && range[1] > range[0];
		switch (id) {
		case COPY: return selected ? 1 : 0;
		case CUT:
		case DELETE: return selected && editable(doc.getSelection()) != null ? 1 : 0;
		case PASTE: {
			String text = doc == null || editable(doc.getActiveElement()) == null ? null : clipboardText();
			return text != null && text.length() > 0 ? 1 : 0;
		}
		case SELECTALL: return doc != null && text(selectAllTarget(doc)).length() > 0 ? 1 : 0;
		case PRINT:
		case PRINTPREVIEW:
		case PAGESETUP: return doc != null ? 1 : 0;
		default: return -1;
		}
	}

	/** Select all takes the editable element that has the focus, else the body. */
	private static Node selectAllTarget(HtmlDocument doc) {
		Element target = editable(doc.getActiveElement());
		return target != null ? target : doc.getDom().body();
	}

	/** The selection's {start, end} in its text, or null without a selection. */
	private static int[] range(HtmlDocument doc) {
		if (doc == null || doc.getSelection() == null) return null;
		int[] range = doc.getSelectionRange();
		return new int[] {range[0], range[1] < 0 ? text(doc.getSelection()).length() : range[1]};
	}

	/** The text of a text node, an input's value, or an element's innerText. */
	private static String text(Node n) {
		if (n instanceof TextNode) return ((TextNode) n).getWholeText();
		Element e = (Element) n;
		return e.normalName().equals("input") ? e.attr("value") : NodeObject.innerText(e); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void replace(Node n, int[] range, String with) {
		String s = text(n);
		s = s.substring(0, range[0]) + with + s.substring(range[1]);
		if (n instanceof TextNode) ((TextNode) n).text(s);
		else if (((Element) n).normalName().equals("input")) ((Element) n).attr("value", s); //$NON-NLS-1$ //$NON-NLS-2$
		else ((Element) n).text(s);
	}

	/** The editable element holding the node: a text input, a textarea or contentEditable content; else null. */
	private static Element editable(Node n) {
		for (; n != null; n = n.parent()) {
			if (!(n instanceof Element)) continue;
			Element e = (Element) n;
			String type = e.attr("type").toLowerCase(Locale.ENGLISH), editable = e.attr("contenteditable").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
			if (e.normalName().equals("textarea")) return e; //$NON-NLS-1$
			if (e.normalName().equals("input")) return type.length() == 0 || type.equals("text") || type.equals("password") ? e : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (editable.equals("false")) return null; //$NON-NLS-1$
			if (e.hasAttr("contenteditable") && !editable.equals("inherit")) return e; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	private String clipboardText() {
		Clipboard clipboard = new Clipboard(browser.getDisplay());
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}
}
