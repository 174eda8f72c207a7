package org.eclipse.swt.browser.ie.dom.events;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.browser.ie.dom.html.JHTMLNode;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.IHTMLEventObj;
import org.eclipse.swt.internal.ole.win32.IHTMLEventObj3;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.DOMException;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * A DOM event of the IE document, over IE's event object (IHTMLEventObj, IHTMLEventObj3). It is
 * valid while its listener runs: IE's event object lives only as long as the event fires.
 * @see org.eclipse.swt.browser.ie.internal.JOleEventSink
 */
public class JEvent implements Event {
	private IUnknownWrapper fetch;
	private IHTMLEventObj eventObj;
	private EventTarget currentTarget;
	private long timeStamp;

	/**
	 * @param fetch the wrapper the event's nodes take their browser from.
	 * @param event IE's event object; this event holds its own reference until dispose.
	 * @param currentTarget the node whose listener gets the event.
	 */
	public JEvent(IUnknownWrapper fetch, IUnknown event, EventTarget currentTarget) {
		this.fetch = fetch;
		this.currentTarget = currentTarget;
		this.timeStamp = System.currentTimeMillis();
		int[] retVal = new int[1];
		if (event != null && event.QueryInterface(IHTMLEventObj.IIDIHTMLEventObj, retVal) == COM.S_OK && retVal[0] != 0)
			eventObj = new IHTMLEventObj(retVal[0]);
	}

	/**
	 * Lets go of IE's event object.
	 */
	public void dispose() {
		if (eventObj != null) {
			eventObj.Release();
			eventObj = null;
		}
	}

	/** IE's event object; the event must still be firing. */
	private IHTMLEventObj getEventObj() {
		if (eventObj == null)
			throw new DOMException(DOMException.INVALID_STATE_ERR,
					"The event is no longer firing"); //$NON-NLS-1$
		return eventObj;
	}

	/** A VARIANT_BOOL property of IHTMLEventObj3, false when the object does not answer it. */
	private boolean getEventObj3Flag(int which) {
		int[] retVal = new int[1];
		if (getEventObj().QueryInterface(IHTMLEventObj3.IIDIHTMLEventObj3, retVal) != COM.S_OK || retVal[0] == 0)
			return false;
		IHTMLEventObj3 event3 = new IHTMLEventObj3(retVal[0]);
		retVal[0] = 0;
		if (which == IHTMLEventObj3.GET_CTRLLEFT)
			event3.getCtrlLeft(retVal);
		else
			event3.getShiftLeft(retVal);
		event3.Release();
		return (retVal[0] & 0xFFFF) != 0;
	}

	/**
	 * The event type without IE's "on", such as "keydown" or "click".
	 */
	public String getType() {
		int[] retVal = new int[1];
		String type = null;
		if (getEventObj().getType(retVal) == COM.S_OK && retVal[0] != 0) {
			type = COMex.StringFromBSTR(retVal[0]);
			COM.SysFreeString(retVal[0]);
		}
		return type;
	}

	/**
	 * The element the event happened at (IE's srcElement).
	 */
	public EventTarget getTarget() {
		int[] retVal = new int[1];
		if (getEventObj().getSrcElement(retVal) != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown unknown = new IUnknown(retVal[0]);
		JHTMLNode target = JHTMLNode.createNode(fetch, unknown);
		unknown.Release();
		return target;
	}

	public EventTarget getCurrentTarget() {
		return currentTarget;
	}

	/**
	 * IE has no capture phase: the event is at its target or bubbling up.
	 */
	public short getEventPhase() {
		return getTarget() == currentTarget ? AT_TARGET : BUBBLING_PHASE;
	}

	public boolean getBubbles() {
		String type = getType();
		return !("focus".equals(type) || "blur".equals(type) || "load".equals(type) || "unload".equals(type)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public boolean getCancelable() {
		return getBubbles();
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * IE's cancelBubble.
	 */
	public void stopPropagation() {
		setCancelBubble(true);
	}

	/**
	 * IE's returnValue = false.
	 */
	public void preventDefault() {
		VARIANT2 value = new VARIANT2(new Variant2(false));
		getEventObj().setReturnValue(value.pData);
		value.dispose();
	}

	/**
	 * IE's DOM had no createEvent, so there is no event to initialize.
	 */
	public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
				"initEvent is not supported by Internet Explorer's DOM"); //$NON-NLS-1$
	}

	/**
	 * The key code of a key event: the virtual key for keydown and keyup, the character for keypress.
	 */
	public int getKeyCode() {
		int[] retVal = new int[1];
		getEventObj().getKeyCode(retVal);
		return retVal[0];
	}

	/**
	 * Changes the key the page sees (0 cancels a keypress's character).
	 */
	public void setKeyCode(int keyCode) {
		getEventObj().setKeyCode(keyCode);
	}

	public boolean getAltKey() {
		int[] retVal = new int[1];
		getEventObj().getAltKey(retVal);
		return (retVal[0] & 0xFFFF) != 0;
	}

	/**
	 * Whether the left Ctrl key is down.
	 */
	public boolean getCtrlLeft() {
		return getEventObj3Flag(IHTMLEventObj3.GET_CTRLLEFT);
	}

	/**
	 * Whether the left Shift key is down.
	 */
	public boolean getShiftLeft() {
		return getEventObj3Flag(IHTMLEventObj3.GET_SHIFTLEFT);
	}

	/**
	 * Whether the event goes no further up the document.
	 */
	public void setCancelBubble(boolean cancel) {
		getEventObj().setCancelBubble(cancel ? -1 : 0);
	}
}
