/*
 * Stand-in for SWT's win32 WebSite: the OleControlSite that hosts the IE control and answers its
 * host callbacks (IDocHostUIHandler, IDocHostShowUI, IServiceProvider, IInternetSecurityManager,
 * IOleCommandTarget, the DLCONTROL ambient property). Its answers are the plain ones of a host
 * that adds nothing; WebControlSite overrides them.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMObject;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds COM vtables for five host interfaces, sends each slot to an overridable method, and
 * answers the DLCONTROL ambient property once a subclass reports flags set; the other callbacks
 * give default or refusal codes. GetHostInfo writes nothing to DOCHOSTUIINFO here, unlike SWT's
 * WebSite, which sets its dwFlags.
 */
class WebSite extends OleControlSite {
	static final int DISPID_AMBIENT_DLCONTROL = -5512;
	static final int OLECMDID_SHOWSCRIPTERROR = 40;
	static final GUID CGID_DocHostCommandHandler = COM.IIDFromString("{F38BC242-B950-11D1-8918-00C04FC2C836}"); //$NON-NLS-1$

	COMObject iDocHostUIHandler;
	COMObject iDocHostShowUI;
	COMObject iServiceProvider;
	COMObject iInternetSecurityManager;
	COMObject iOleCommandTarget;

	public WebSite(Composite parent, int style, String className) {
		super(parent, style, className);
	}

	protected void createCOMInterfaces() {
		super.createCOMInterfaces();
		iDocHostUIHandler = new COMObject(new int[] {2, 0, 0, 4, 1, 5, 0, 0, 1, 1, 1, 3, 3, 2, 2, 1, 3, 2}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return ShowContextMenu(args[0], args[1], args[2], args[3]);}
			public int method4(int[] args) {return GetHostInfo(args[0]);}
			public int method5(int[] args) {return COM.S_FALSE;}
			public int method6(int[] args) {return COM.S_OK;}
			public int method7(int[] args) {return COM.S_OK;}
			public int method8(int[] args) {return COM.S_OK;}
			public int method9(int[] args) {return COM.S_OK;}
			public int method10(int[] args) {return COM.S_OK;}
			public int method11(int[] args) {return COM.S_OK;}
			public int method12(int[] args) {return TranslateAccelerator(args[0], args[1], args[2]);}
			public int method13(int[] args) {return COM.S_FALSE;}
			public int method14(int[] args) {return GetDropTarget(args[0], args[1]);}
			public int method15(int[] args) {
				COM.MoveMemory(args[0], new int[1], 4);
				return COM.S_FALSE;
			}
			public int method16(int[] args) {return COM.S_FALSE;}
			public int method17(int[] args) {return COM.S_FALSE;}
		};
		iDocHostShowUI = new COMObject(new int[] {2, 0, 0, 7, 7}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return COM.S_FALSE;}
			public int method4(int[] args) {return COM.S_FALSE;}
		};
		iServiceProvider = new COMObject(new int[] {2, 0, 0, 3}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return QueryService(args[0], args[1], args[2]);}
		};
		iInternetSecurityManager = new COMObject(new int[] {2, 0, 0, 1, 1, 3, 4, 8, 7, 3, 3}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return SetSecuritySite(args[0]);}
			public int method4(int[] args) {return GetSecuritySite(args[0]);}
			public int method5(int[] args) {return MapUrlToZone(args[0], args[1], args[2]);}
			public int method6(int[] args) {return GetSecurityId(args[0], args[1], args[2], args[3]);}
			public int method7(int[] args) {return ProcessUrlAction(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);}
			public int method8(int[] args) {return QueryCustomPolicy(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);}
			public int method9(int[] args) {return SetZoneMapping(args[0], args[1], args[2]);}
			public int method10(int[] args) {return GetZoneMappings(args[0], args[1], args[2]);}
		};
		iOleCommandTarget = new COMObject(new int[] {2, 0, 0, 4, 5}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return QueryStatus(args[0], args[1], args[2], args[3]);}
			public int method4(int[] args) {return Exec(args[0], args[1], args[2], args[3], args[4]);}
		};
	}

	protected void disposeCOMInterfaces() {
		super.disposeCOMInterfaces();
		if (iDocHostUIHandler != null) iDocHostUIHandler.dispose();
		if (iDocHostShowUI != null) iDocHostShowUI.dispose();
		if (iServiceProvider != null) iServiceProvider.dispose();
		if (iInternetSecurityManager != null) iInternetSecurityManager.dispose();
		if (iOleCommandTarget != null) iOleCommandTarget.dispose();
		iDocHostUIHandler = iDocHostShowUI = iServiceProvider = iInternetSecurityManager = iOleCommandTarget = null;
	}

	/**
	 * Only the UI handler, ShowUI and service provider interfaces are handed out; SWT's WebSite
	 * also hands out its security manager and command target here.
	 */
	protected int QueryInterface(int riid, int ppvObject) {
		int result = super.QueryInterface(riid, ppvObject);
		if (result == COM.S_OK) return result;
		if (riid == 0 || ppvObject == 0) return COM.E_INVALIDARG;
		GUID guid = COM.readGUID(riid);
		int address = 0;
		if (COM.IsEqualGUID(guid, COM.IIDIDocHostUIHandler)) address = iDocHostUIHandler.getAddress();
		else if (COM.IsEqualGUID(guid, COM.IIDIDocHostShowUI)) address = iDocHostShowUI.getAddress();
		else if (COM.IsEqualGUID(guid, COM.IIDIServiceProvider)) address = iServiceProvider.getAddress();
		COM.MoveMemory(ppvObject, new int[] {address}, 4);
		if (address == 0) return COM.E_NOINTERFACE;
		AddRef();
		return COM.S_OK;
	}

	protected int AddRef() {
		return super.AddRef();
	}

	protected int Release() {
		return super.Release();
	}

	/** The DLCONTROL ambient property, once flags are set. */
	protected int AmbientInvoke(int dispIdMember, int pVarResult) {
		if (dispIdMember == DISPID_AMBIENT_DLCONTROL && isAmbientControlFlagsSet()) {
			if (pVarResult != 0) {
				Memory.writeShort(pVarResult, OLE.VT_I4);
				Memory.writeInt(pVarResult + 8, getAmbientControlFlags());
			}
			return COM.S_OK;
		}
		return super.AmbientInvoke(dispIdMember, pVarResult);
	}

	protected boolean isAmbientControlFlagsSet() {
		return false;
	}

	public int getAmbientControlFlags() {
		return 0;
	}

	/** DOCHOSTUIINFO: cbSize, dwFlags, dwDoubleClick; nothing is changed. */
	int GetHostInfo(int pInfo) {
		return COM.S_OK;
	}

	/** S_FALSE: the control shows its own context menu. */
	int ShowContextMenu(int dwID, int ppt, int pcmdtReserved, int pdispReserved) {
		return COM.S_FALSE;
	}

	int GetDropTarget(int pDropTarget, int ppDropTarget) {
		return COM.E_NOTIMPL;
	}

	/** S_FALSE: the key is left to the control. */
	int TranslateAccelerator(int lpMsg, int pguidCmdGroup, int nCmdID) {
		return COM.S_FALSE;
	}

	/**
	 * Refuses every service, unlike SWT's WebSite, which returns its security manager when
	 * IInternetSecurityManager is requested.
	 */
	int QueryService(int guidService, int riid, int ppvObject) {
		if (ppvObject != 0) COM.MoveMemory(ppvObject, new int[1], 4);
		return COM.E_NOINTERFACE;
	}

	int QueryStatus(int pguidCmdGroup, int cCmds, int prgCmds, int pCmdText) {
		return COM.OLECMDERR_E_NOTSUPPORTED;
	}

	/** A script error is handled by letting the page's scripts go on; nothing else is. */
	int Exec(int pguidCmdGroup, int nCmdID, int nCmdexecopt, int pvaIn, int pvaOut) {
		if (pguidCmdGroup != 0 && COM.IsEqualGUID(COM.readGUID(pguidCmdGroup), CGID_DocHostCommandHandler) && nCmdID == OLECMDID_SHOWSCRIPTERROR) {
			return COM.S_OK;
		}
		return COM.OLECMDERR_E_NOTSUPPORTED;
	}

	int SetSecuritySite(int pSite) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int GetSecuritySite(int ppSite) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int MapUrlToZone(int pwszUrl, int pdwZone, int dwFlags) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int GetSecurityId(int pwszUrl, int pbSecurityId, int pcbSecurityId, int dwReserved) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int ProcessUrlAction(int pwszUrl, int dwAction, int pPolicy, int cbPolicy, int pContext, int cbContext, int dwFlags, int dwReserved) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int QueryCustomPolicy(int pwszUrl, int guidKey, int ppPolicy, int pcbPolicy, int pContext, int cbContext, int dwReserved) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int SetZoneMapping(int dwZone, int lpszPattern, int dwFlags) {
		return COM.INET_E_DEFAULT_ACTION;
	}

	int GetZoneMappings(int dwZone, int ppenumString, int dwFlags) {
		return COM.INET_E_DEFAULT_ACTION;
	}
}
