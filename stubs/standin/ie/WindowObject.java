/*
 * Part of the stand-in for Internet Explorer's MSHTML document: the document's window
 * (IHTMLWindow2: document, navigator, event) and its navigator (IHTMLOmNavigator), with the
 * stand-in's own user agent.
 */
package standin.ie;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLOmNavigator;
import org.eclipse.swt.internal.ole.win32.IHTMLWindow2;

final class WindowObject extends ComObject {
	private final HtmlDocument doc;
	final Navigator navigator;

	WindowObject(HtmlDocument doc) {
		this.doc = doc;
		navigator = new Navigator(doc);
	}

	boolean answers(int kind) {
		return kind == WINDOW2;
	}

	boolean freeable() {
		return doc.isClosed();
	}

	int call(int kind, int slot, int[] a) {
		switch (slot) {
		case IHTMLWindow2.GET_NAVIGATOR: return out(a[0], navigator.ref(NAVIGATOR));
		case IHTMLWindow2.GET_DOCUMENT: return out(a[0], doc.ref(DOCUMENT2));
		default: return COM.E_NOTIMPL;
		}
	}

	static final class Navigator extends ComObject {
		private final HtmlDocument doc;

		Navigator(HtmlDocument doc) {
			this.doc = doc;
		}

		boolean answers(int kind) {
			return kind == NAVIGATOR;
		}

		boolean freeable() {
			return doc.isClosed();
		}

		int call(int kind, int slot, int[] a) {
			switch (slot) {
			case IHTMLOmNavigator.GET_USERAGENT: return outString(a[0], HtmlDocument.USER_AGENT);
			default: return COM.E_NOTIMPL;
			}
		}
	}
}
