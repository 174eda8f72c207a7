/*
 * Stand-in for SWT's win32 OleClientSite/OleControlSite: the widget that creates an ActiveX
 * control by ProgID or CLSID (through the stand-in class registry in standin.ie.Controls), is its
 * client site, receives its events through an IDispatch event sink and an IPropertyNotifySink,
 * and hands them to OleListeners.
 */
package org.eclipse.swt.ole.win32;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMObject;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IOleCommandTarget;
import org.eclipse.swt.internal.ole.win32.IOleObject;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import standin.ie.Controls;

/**
 * Creates the control through the registry in Controls, becomes its client site, and connects the
 * event and property-change sinks once, at construction. Incoming calls reach onEvent or
 * onPropertyChanged, which pass an OleEvent to the listeners kept per id. Unlike SWT, where
 * OleControlSite extends OleClientSite, this class extends Composite directly.
 */
public class OleControlSite extends Composite {
	protected IUnknown objIUnknown;
	protected IOleObject objIOleObject;

	private COMObject iOleClientSite;
	private COMObject iAmbientDispatch;
	private COMObject iEventSink;
	private COMObject iPropertyNotifySink;
	private int refCount;
	private final Hashtable eventListeners = new Hashtable();
	private final Hashtable propertyListeners = new Hashtable();

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style);
		createCOMInterfaces();
		int address = Controls.create(progId);
		if (address == 0) {
			disposeCOMInterfaces();
			OLE.error(OLE.ERROR_INVALID_CLASSID);
		}
		objIUnknown = new IUnknown(address);
		int[] ppv = new int[1];
		if (objIUnknown.QueryInterface(COM.IIDIOleObject, ppv) == COM.S_OK) objIOleObject = new IOleObject(ppv[0]);
		if (objIOleObject != null) objIOleObject.SetClientSite(iOleClientSite.getAddress());
		Controls.advise(address, iEventSink.getAddress(), iPropertyNotifySink.getAddress(), this);
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				releaseObjectInterfaces();
				disposeCOMInterfaces();
			}
		});
	}

	protected void createCOMInterfaces() {
		iOleClientSite = new COMObject(new int[] {2, 0, 0, 0, 3, 1, 0, 1, 0}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return COM.S_OK;}
			public int method4(int[] args) {return COM.E_NOTIMPL;}
			public int method5(int[] args) {return COM.E_NOINTERFACE;}
			public int method6(int[] args) {return COM.S_OK;}
			public int method7(int[] args) {return COM.S_OK;}
			public int method8(int[] args) {return COM.E_NOTIMPL;}
		};
		iAmbientDispatch = new COMObject(new int[] {2, 0, 0, 1, 3, 5, 8}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method6(int[] args) {return AmbientInvoke(args[0], args[5]);}
		};
		iEventSink = new COMObject(new int[] {2, 0, 0, 1, 3, 5, 8}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method6(int[] args) {return onEvent(args[0], args[4]);}
		};
		iPropertyNotifySink = new COMObject(new int[] {2, 0, 0, 1, 1}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return onPropertyChanged(args[0]);}
			public int method4(int[] args) {return COM.S_OK;}
		};
	}

	protected void disposeCOMInterfaces() {
		if (iOleClientSite != null) iOleClientSite.dispose();
		if (iAmbientDispatch != null) iAmbientDispatch.dispose();
		if (iEventSink != null) iEventSink.dispose();
		if (iPropertyNotifySink != null) iPropertyNotifySink.dispose();
		iOleClientSite = iAmbientDispatch = iEventSink = iPropertyNotifySink = null;
	}

	protected void releaseObjectInterfaces() {
		if (objIUnknown != null && iEventSink != null) Controls.unadvise(objIUnknown.getAddress(), iEventSink.getAddress(), iPropertyNotifySink.getAddress());
		if (objIOleObject != null) {
			objIOleObject.Close(1);
			objIOleObject.Release();
		}
		objIOleObject = null;
		if (objIUnknown != null) objIUnknown.Release();
		objIUnknown = null;
	}

	protected int QueryInterface(int riid, int ppvObject) {
		if (riid == 0 || ppvObject == 0) return COM.E_INVALIDARG;
		GUID guid = COM.readGUID(riid);
		int address = 0;
		// Only IUnknown, IOleClientSite, IDispatch and IPropertyNotifySink are answered, so a
		// control asking for IAdviseSink, IOleInPlaceSite or IOleControlSite gets E_NOINTERFACE;
		// SWT's site implements those too.
		if (COM.IsEqualGUID(guid, COM.IIDIUnknown) || COM.IsEqualGUID(guid, COM.IIDIOleClientSite)) address = iOleClientSite.getAddress();
		else if (COM.IsEqualGUID(guid, COM.IIDIDispatch)) address = iAmbientDispatch.getAddress();
		else if (COM.IsEqualGUID(guid, COM.IIDIPropertyNotifySink)) address = iPropertyNotifySink.getAddress();
		COM.MoveMemory(ppvObject, new int[] {address}, 4);
		if (address == 0) return COM.E_NOINTERFACE;
		AddRef();
		return COM.S_OK;
	}

	protected int AddRef() {
		return ++refCount;
	}

	protected int Release() {
		return --refCount;
	}

	/** Answers an ambient property into the VARIANT at pVarResult; none are known here. */
	protected int AmbientInvoke(int dispIdMember, int pVarResult) {
		// Every ambient property is refused here, while SWT's OleControlSite answers ambient ids
		// such as the background and foreground colors, font and user mode.
		return COM.DISP_E_MEMBERNOTFOUND;
	}

	private int onEvent(int dispIdMember, int pDispParams) {
		Vector listeners = (Vector) eventListeners.get(Integer.valueOf(dispIdMember));
		if (listeners == null || isDisposed()) return COM.S_OK;
		OleEvent event = new OleEvent();
		event.type = dispIdMember;
		event.widget = this;
		event.arguments = Variant2.readArguments(pDispParams);
		Object[] list = listeners.toArray();
		for (int i = 0; i < list.length; i++) ((OleListener) list[i]).handleEvent(event);
		return COM.S_OK;
	}

	private int onPropertyChanged(int dispID) {
		Vector listeners = (Vector) propertyListeners.get(Integer.valueOf(dispID));
		if (listeners == null || isDisposed()) return COM.S_OK;
		OleEvent event = new OleEvent();
		event.type = dispID;
		event.widget = this;
		Object[] list = listeners.toArray();
		for (int i = 0; i < list.length; i++) ((OleListener) list[i]).handleEvent(event);
		return COM.S_OK;
	}

	private static void add(Hashtable table, int id, OleListener listener) {
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		Vector v = (Vector) table.get(Integer.valueOf(id));
		if (v == null) table.put(Integer.valueOf(id), v = new Vector());
		v.addElement(listener);
	}

	public void addEventListener(int eventID, OleListener listener) {
		checkWidget();
		add(eventListeners, eventID, listener);
	}

	public void removeEventListener(int eventID, OleListener listener) {
		Vector v = (Vector) eventListeners.get(Integer.valueOf(eventID));
		if (v != null) v.removeElement(listener);
	}

	public void addPropertyListener(int propertyID, OleListener listener) {
		checkWidget();
		add(propertyListeners, propertyID, listener);
	}

	public void removePropertyListener(int propertyID, OleListener listener) {
		Vector v = (Vector) propertyListeners.get(Integer.valueOf(propertyID));
		if (v != null) v.removeElement(listener);
	}

	public int doVerb(int verb) {
		if (objIOleObject == null) return COM.E_FAIL;
		return objIOleObject.DoVerb(verb, 0, iOleClientSite.getAddress(), 0, 0, 0);
	}

	/** IOleCommandTarget.Exec on the control with no command group. */
	public int exec(int cmdID, int options, Variant in, Variant out) {
		if (objIUnknown == null) return COM.E_FAIL;
		int[] ppv = new int[1];
		int rc = objIUnknown.QueryInterface(COM.IIDIOleCommandTarget, ppv);
		if (rc != COM.S_OK) return rc;
		IOleCommandTarget target = new IOleCommandTarget(ppv[0]);
		int pIn = 0, pOut = 0;
		try {
			if (in != null) {
				pIn = Memory.alloc(Variant.sizeof);
				in.getData(pIn);
			}
			if (out != null) pOut = Memory.alloc(Variant.sizeof);
			rc = target.Exec(null, cmdID, options, pIn, pOut);
			if (out != null && rc == COM.S_OK) out.setData(pOut);
			return rc;
		} finally {
			target.Release();
			if (pIn != 0) {
				Variant.clear(pIn);
				Memory.free(pIn);
			}
			if (pOut != 0) {
				Variant.clear(pOut);
				Memory.free(pOut);
			}
		}
	}
}
