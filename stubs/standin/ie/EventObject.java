/*
 * Part of the stand-in for Internet Explorer's MSHTML document: the event object of one DOM event
 * (IHTMLEventObj, IHTMLEventObj3), handed to the attached sinks while the event fires and given by
 * window.event meanwhile. A handler may change keyCode, set cancelBubble (no further ancestors get
 * the event) and set returnValue to false (the default action does not run).
 */
package standin.ie;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLEventObj;
import org.eclipse.swt.internal.ole.win32.IHTMLEventObj3;
import org.eclipse.swt.internal.win32.Memory;
import org.jsoup.nodes.Element;

final class EventObject extends ComObject {
	private final HtmlDocument doc;
	private final String type;
	private final Element source;
	private final boolean alt, ctrl, shift;
	private int keyCode;
	boolean cancelBubble;
	boolean returnFalse;

	EventObject(HtmlDocument doc, String type, Element source, int keyCode, int stateMask) {
		this.doc = doc;
		this.type = type;
		this.source = source;
		this.keyCode = keyCode;
		alt = (stateMask & SWT.ALT) != 0;
		ctrl = (stateMask & SWT.CTRL) != 0;
		shift = (stateMask & SWT.SHIFT) != 0;
	}

	boolean answers(int kind) {
		return kind == EVENT || kind == EVENT3;
	}

	boolean freeable() {
		return true;
	}

	int call(int kind, int slot, int[] a) {
		if (kind == EVENT3) {
			switch (slot) {
			case IHTMLEventObj3.GET_SHIFTLEFT: return outBool(a[0], shift);
			case IHTMLEventObj3.GET_CTRLLEFT: return outBool(a[0], ctrl);
			default: return COM.E_NOTIMPL;
			}
		}
		switch (slot) {
		case IHTMLEventObj.GET_SRCELEMENT: return out(a[0], doc.nodeRef(source, ELEMENT));
		case IHTMLEventObj.GET_ALTKEY: return outBool(a[0], alt);
		case IHTMLEventObj.PUT_RETURNVALUE:
			returnFalse = vt(a[0]) == VT_BOOL && Memory.readShort(a[0] + 8) == 0;
			return COM.S_OK;
		case IHTMLEventObj.PUT_CANCELBUBBLE:
			cancelBubble = (short) a[0] != 0;
			return COM.S_OK;
		case IHTMLEventObj.PUT_KEYCODE:
			keyCode = a[0];
			return COM.S_OK;
		case IHTMLEventObj.GET_KEYCODE: return out(a[0], keyCode);
		case IHTMLEventObj.GET_TYPE: return outString(a[0], type);
		default: return COM.E_NOTIMPL;
		}
	}
}
