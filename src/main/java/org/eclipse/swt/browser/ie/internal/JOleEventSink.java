package org.eclipse.swt.browser.ie.internal;

import java.util.logging.Level;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.browser.Logging;
import org.eclipse.swt.browser.ie.dom.events.JEvent;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMObject;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument3;
import org.eclipse.swt.internal.ole.win32.IHTMLElement2;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * The COM event sink behind one addEventListener: an IDispatch that IE's attachEvent calls with the
 * event object, which it hands to the listener as a JEvent. The browser keeps the sinks
 * (DOMBrowser.addIUnknownSinkReference) and disposes of them with its COM references; dispose
 * detaches the sink and frees it.
 */
public class JOleEventSink {
	private static final String CLASS = JOleEventSink.class.getName();
	private static final String PKG = JOleEventSink.class.getPackage().getName();

	private COMObject iDispatch;
	private int refCount;
	private IUnknownWrapper target;
	private EventTarget currentTarget;
	private String type;
	private EventListener listener;
	private boolean useCapture;
	private boolean attached;

	/**
	 * @param target the node's COM reference, which the sink is attached to.
	 * @param currentTarget the node, which the events name as their current target.
	 * @param type the event type without "on", such as "click".
	 */
	public JOleEventSink(IUnknownWrapper target, EventTarget currentTarget, String type,
			EventListener listener, boolean useCapture) {
		this.target = target;
		this.currentTarget = currentTarget;
		this.type = type;
		this.listener = listener;
		this.useCapture = useCapture;
		createCOMInterfaces();
	}

	private void createCOMInterfaces() {
		iDispatch = new COMObject(new int[] { 2, 0, 0, 1, 3, 5, 8 }) {
			public int method0(int[] args) {
				return QueryInterface(args[0], args[1]);
			}

			public int method1(int[] args) {
				return AddRef();
			}

			public int method2(int[] args) {
				return Release();
			}

			public int method3(int[] args) {
				return GetTypeInfoCount(args[0]);
			}

			public int method4(int[] args) {
				return COM.E_NOTIMPL;
			}

			public int method5(int[] args) {
				return COM.E_NOTIMPL;
			}

			public int method6(int[] args) {
				return Invoke(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
			}
		};
	}

	/**
	 * The sink's IDispatch.
	 */
	public int getAddress() {
		return iDispatch == null ? 0 : iDispatch.getAddress();
	}

	/**
	 * Whether this sink is the one for the listener registration.
	 */
	public boolean matches(String type, EventListener listener, boolean useCapture) {
		return this.listener == listener && this.useCapture == useCapture && this.type.equals(type);
	}

	/**
	 * Attaches the sink to the node: IHTMLElement2.attachEvent for an element, IHTMLDocument3's for
	 * the document.
	 * @return whether IE took it.
	 */
	public boolean attach() {
		IUnknown unknown = target.getIUnknown();
		if (unknown == null || iDispatch == null)
			return false;
		int[] retVal = new int[1];
		int[] result = new int[1];
		int bstrEvent = COM.SysAllocString(("on" + type).toCharArray()); //$NON-NLS-1$
		if (unknown.QueryInterface(IHTMLElement2.IIDIHTMLElement2, retVal) == COM.S_OK && retVal[0] != 0) {
			IHTMLElement2 element = new IHTMLElement2(retVal[0]);
			attached = element.attachEvent(bstrEvent, iDispatch.getAddress(), result) == COM.S_OK
					&& (result[0] & 0xFFFF) != 0;
			element.Release();
		} else if (unknown.QueryInterface(IHTMLDocument3.IIDIHTMLDocument3, retVal) == COM.S_OK && retVal[0] != 0) {
			IHTMLDocument3 document = new IHTMLDocument3(retVal[0]);
			attached = document.attachEvent(bstrEvent, iDispatch.getAddress(), result) == COM.S_OK
					&& (result[0] & 0xFFFF) != 0;
			document.Release();
		}
		COM.SysFreeString(bstrEvent);
		return attached;
	}

	private void detach() {
		IUnknown unknown = target.getIUnknown();
		if (!attached || unknown == null)
			return;
		attached = false;
		int[] retVal = new int[1];
		int bstrEvent = COM.SysAllocString(("on" + type).toCharArray()); //$NON-NLS-1$
		if (unknown.QueryInterface(IHTMLElement2.IIDIHTMLElement2, retVal) == COM.S_OK && retVal[0] != 0) {
			IHTMLElement2 element = new IHTMLElement2(retVal[0]);
			element.detachEvent(bstrEvent, iDispatch.getAddress());
			element.Release();
		} else if (unknown.QueryInterface(IHTMLDocument3.IIDIHTMLDocument3, retVal) == COM.S_OK && retVal[0] != 0) {
			IHTMLDocument3 document = new IHTMLDocument3(retVal[0]);
			document.detachEvent(bstrEvent, iDispatch.getAddress());
			document.Release();
		}
		COM.SysFreeString(bstrEvent);
	}

	/**
	 * Detaches the sink and frees it. A second call does nothing.
	 */
	public void dispose() {
		if (iDispatch == null)
			return;
		try {
			detach();
		} catch (RuntimeException e) {
			// the document is gone already; there is nothing left to detach from
			Logging.logp(Level.FINE, PKG, CLASS, "dispose", "detach failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		iDispatch.dispose();
		iDispatch = null;
	}

	private int QueryInterface(int riid, int ppvObject) {
		if (riid == 0 || ppvObject == 0)
			return COM.E_INVALIDARG;
		GUID guid = new GUID();
		COM.MoveMemory(guid, riid, GUID.sizeof);
		if (COM.IsEqualGUID(guid, COM.IIDIUnknown) || COM.IsEqualGUID(guid, COM.IIDIDispatch)) {
			COM.MoveMemory(ppvObject, new int[] { iDispatch.getAddress() }, 4);
			AddRef();
			return COM.S_OK;
		}
		COM.MoveMemory(ppvObject, new int[] { 0 }, 4);
		return COM.E_NOINTERFACE;
	}

	private int AddRef() {
		refCount++;
		return refCount;
	}

	private int Release() {
		if (refCount > 0)
			refCount--;
		return refCount;
	}

	private int GetTypeInfoCount(int pctinfo) {
		if (pctinfo != 0)
			COM.MoveMemory(pctinfo, new int[] { 0 }, 4);
		return COM.S_OK;
	}

	/**
	 * IE calls the sink with the event object as the one argument.
	 */
	private int Invoke(int dispIdMember, int riid, int lcid, int dwFlags, int pDispParams,
			int pVarResult, int pExcepInfo, int pArgErr) {
		if (pDispParams == 0)
			return COM.S_OK;
		// DISPPARAMS: rgvarg, rgdispidNamedArgs, cArgs, cNamedArgs
		int[] dispParams = new int[4];
		COM.MoveMemory(dispParams, pDispParams, 16);
		if (dispParams[2] < 1 || dispParams[0] == 0)
			return COM.S_OK;
		Variant2 argument = new Variant2();
		// the first argument is the last in rgvarg
		argument.setData(dispParams[0] + Variant.sizeof * (dispParams[2] - 1));
		if (argument.getType() != OLE.VT_DISPATCH) {
			argument.dispose();
			return COM.S_OK;
		}
		IDispatch eventObject = argument.getDispatch();
		JEvent event = new JEvent(target, eventObject, currentTarget);
		argument.dispose();
		try {
			listener.handleEvent(event);
		} catch (RuntimeException e) {
			Logging.logp(Level.WARNING, PKG, CLASS, "Invoke", "The event listener failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			event.dispose();
		}
		return COM.S_OK;
	}
}
