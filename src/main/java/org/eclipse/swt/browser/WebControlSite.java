package org.eclipse.swt.browser;

import com.ibm.rcp.internal.util.BASE64Encoder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMObject;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IDropTarget;
import org.eclipse.swt.internal.ole.win32.IMalloc;
import org.eclipse.swt.internal.ole.win32.IMonikerNew;
import org.eclipse.swt.internal.ole.win32.IOleCommandTarget;
import org.eclipse.swt.internal.ole.win32.IOleControlExtended;
import org.eclipse.swt.internal.ole.win32.IOleWindow;
import org.eclipse.swt.internal.win32.MENUITEMINFO;
import org.eclipse.swt.internal.win32.MSG;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;
import org.eclipse.swt.internal.win32.SIZE;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.DisplayDispatcher;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Extends WebSite, whose objIOleObject, objIUnknown, iOleCommandTarget and
 * iInternetSecurityManager members this class uses, and whose handlers it calls through super
 * before or after adding its own behavior.
 */
public class WebControlSite extends WebSite {

	/**
	 * Static package and class names label records written through Logging.logp, including from
	 * static code and inner classes; the instance logger uses PKG_Name and CLZ_Name instead.
	 */
	private static final String _packageName = WebControlSite.class
			.getPackage().getName();

	private static final String _clazzName = WebControlSite.class.getName();

	/**
	 * Fixed in the constructor and never changed afterwards; it selects the IEOOP behavior in key
	 * handling, QueryInterface, ProcessUrlAction, ShowContextMenu and releaseObjectInterfaces.
	 */
	private boolean enabledJava2Applet;

	private boolean bBrowserDirty;

	public static final GUID CGID_DocHostCommandHandler = COMex.IIDFromString("{f38bc242-b950-11d1-8918-00c04fc2c836}"); //$NON-NLS-1$

	// Control ambient property
	public static final int DISPID_AMBIENT_DLCONTROL = -5512;

	public static final int OLECMDID_SHOWSCRIPTERROR = 40;

	// OLECMD error codes

	public static final int OLE_E_LAST = 0x800400FF;

	/**
	 * OLECMDERR codes start one past OLE_E_LAST: 0x800400FF + 1 gives 0x80040100 for NOTSUPPORTED,
	 * and adding 4 gives 0x80040104 for UNKNOWNGROUP.
	 */
	public static final int OLECMDERR_E_FIRST = OLE_E_LAST + 1;

	/** The specified operation is not supported */
	public static final int OLECMDERR_E_NOTSUPPORTED = OLECMDERR_E_FIRST;

	/** The specified command group is unknown */
	public static final int OLECMDERR_E_UNKNOWNGROUP = OLECMDERR_E_FIRST + 4;

	/**
	 * Menu item state bit that TranslateAccelerator tests to find the top-level menu bar item that
	 * is currently highlighted.
	 */
	private static final int MFS_HILITE = 0x80;

	public static final GUID CLSID_SWTPLUGIN = COMex.IIDFromString("{859D8BB8-064A-41AB-9549-28C8235A09FE}"); //$NON-NLS-1$

	public static final GUID CLSID_Java2AppletPlugin = COMex.IIDFromString("{8AD9C840-044E-11D1-B3E9-00805F499D93}"); //$NON-NLS-1$

	public static final GUID CLSID_STJNILoaderOcx = COMex.IIDFromString("{7261EE42-318E-490a-AE8F-77649DBA1ECA}"); //$NON-NLS-1$

	/**
	 * Selectors passed as the first argument of GetExtent or SetExtent on the IEOOP control in
	 * place of a drawing aspect: the process ID query here, and below, key forwarding and download
	 * events.
	 */
	static final int IEOOP_PROCESS_ID_COMMAND = 0x00030000;

	/**
	 * Shared by all instances and written only by initIEOOPMsgHook when the control reports a
	 * consistent ID; it stays 0 otherwise.
	 */
	static int IEOOP_processID = 0;

	private static final int IEOOP_KEYMESSAGE_COMMAND = 0x00020000;

	/**
	 * Both download selectors are 0x00010000: MapUrlToZone tests dwFlags against the first and
	 * subtracts it to get the download ID, and DownloadControlIEOOP adds the ID to the second to
	 * address that download's status.
	 */
	private static final int IEOOP_DOWNLOAD_EVENT_FROM_ISM = 0x00010000;

	private static final int IEOOP_DOWNLOAD_EVENT_STATUS_UPDATE = 0x00010000;

	/**
	 * Owning browser: the source of security settings, zone map and download listeners, and the
	 * window that forwarded keys are posted to.
	 */
	DOMBrowser browser;

	private String ieMsg;

	private String customMsg;

	/**
	 * URL and target path of the latest download request as the listeners left them. The IEOOP
	 * path sets them in handleIEOOPDownload and reads them in MapUrlToZone; Download sets and
	 * reads them itself. In both paths they are copied into the download object before the thread
	 * starts.
	 */
	private String downloadUrl;

	private String downloadFilePath;

	/**
	 * Created in createCOMInterfaces, handed to the control by QueryService and disposed in
	 * disposeCOMInterfaces.
	 */
	private COMObject iDownloadManager;

	/**
	 * Replaced by every DownloadControl.startDownload on its worker thread, so it refers to the
	 * callback of the most recently started in-process download.
	 */
	private COMObject iBindStatusCallback;

	/**
	 * Key for one running download, made of the URL and target path, kept in sameDownload so a
	 * second request for the same pair is refused while the first runs.
	 */
	private class DownloadUtil {

		private String downloadUrl;

		private String downloadPath;

		public DownloadUtil(String url, String path){
			this.downloadUrl = url;
			this.downloadPath = path;
		}

		/**
		 * URL must match exactly and path ignoring case, so C:\dl\A.zip and c:\dl\a.zip for the
		 * same URL are the same download. The parameter type is DownloadUtil, and the list helpers
		 * call this method directly in their loops.
		 */
		public boolean equals(DownloadUtil du) {
			if (du == null)
				return false;
			if (du == this)
				return true;
			if (du.downloadUrl.equals(this.downloadUrl) &&
					du.downloadPath.equalsIgnoreCase(this.downloadPath))
				return true;
			else
				return false;
		}
	}

	/**
	 * A zero address is ignored. A nonzero one is stored, and from then on GetDropTarget returns
	 * it instead of E_NOTIMPL.
	 */
	public void setDropTargetAddress(int dropTargetAddress) {
		if (dropTargetAddress != 0) {
			this.dropTargetAddress = dropTargetAddress;
			this.isDropTargetChanged = true;
		}
	}

	public TranslateAcceleratorListener getTranslateAcceleratorListener() {
		return translateAcceleratorListener;
	}

	public void setTranslateAcceleratorListener(
			TranslateAcceleratorListener translateAcceleratorListener) {
		this.translateAcceleratorListener = translateAcceleratorListener;
	}

	/**
	 * The drop target the control offered at the last GetDropTarget call that substituted the
	 * custom one; null before any such call.
	 */
	public IDropTarget getOldDropTarget() {
		return oldDropTarget;
	}

	/**
	 * The order of setup matters: loggers and the download list come first, and the security
	 * settings and zone map are taken from the browser before any security callback can use them.
	 * The window procedure hook is installed last, after super has built the control.
	 */
	public WebControlSite(Composite parent, int style, String progId,
			final DOMBrowser browser) {
		super(parent, style, progId);

		PKG_Name = WebControlSite.class.getPackage()
				.getName(); //$NON-NLS-1$
		CLZ_Name = WebControlSite.class.getName(); //$NON-NLS-1$
		// Instance names feed the Logger used for download and directory errors, separate from the
		// static names used with Logging.logp.
		logger = Logger.getLogger(this.PKG_Name);
		sameDownload = new Vector();
		this.oldWinProc = 0;
		this.callback = null;

		// Only the exact prog ID Shell.Explorer, compared ignoring case, leaves IEOOP mode off;
		// any other prog ID turns it on.
		if (!progId.equalsIgnoreCase("Shell.Explorer")) //$NON-NLS-1$
			enabledJava2Applet = true;
		else
			enabledJava2Applet = false;

		bBrowserDirty = false;
		this.browser = browser;

		// Read later by ProcessUrlAction, Exec and getSpecifySecuritySetting; each may be null,
		// which ProcessUrlAction handles by falling back or returning the default action.
		inetSecuritySettings = browser.getInetSecuritySettings();
		localSecuritySettings = browser.getLocalSecuritySettings();
		trustedSecuritySettings = browser.getTrustedSecuritySettings();
		restrictedSecuritySettings = browser.getRestrictedSecuritySettings();
		urlZoneMap = browser.getUrlZoneMap();

		// Cancels Return traversal so the Enter key stays with the control instead of moving focus
		// or triggering the shell's default button; every other traversal is left alone.
		addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Traverse:
					onRTETraverse(event);
					break;
				}
			}
		});

		// initIEOOPMsgHook uses the native handle and objIOleObject, so it runs only after super
		// and the field setup above.
		if (enabledJava2Applet)
			initIEOOPMsgHook(getDisplay());

	}

	/**
	 * Replaces this site's window procedure with ieoop_window_Proc and keeps the previous one in
	 * oldWinProc, so that messages not handled there and rollbackIEOOPMsgHook can use it. It then
	 * stores marker data on the Display and asks the control for its process ID.
	 */
	private void initIEOOPMsgHook(Display display) {

		// The callback signature of four ints returning int must match ieoop_window_Proc exactly;
		// if no callback slot is free, the address is 0 and SWT.error throws.
		this.callback = new Callback(this, "ieoop_window_Proc", int.class, new java.lang.reflect.Type[] {int.class, int.class, int.class, int.class}); //$NON-NLS-1$
		long lpfnWndProc1 = callback.getAddress();
		if (lpfnWndProc1 == 0)
			SWT.error(SWT.ERROR_NO_MORE_CALLBACKS);

		// The old procedure is read before the new one is set; otherwise the original would be
		// lost and CallWindowProc could not pass messages on.
		oldWinProc = OS.GetWindowLong(handle, OS.GWL_WNDPROC);
		OS.SetWindowLong(handle, OS.GWL_WNDPROC, lpfnWndProc1);

		display.setData(IEOOPHOOK, new Integer(1));
		display.setData(IEOOPHOOKMSG, new MSG());

		SIZE processid = new SIZE();
		// The process ID comes back in both cx and cy. It is accepted only when GetExtent returns
		// 0 and the two agree: cx 1234 with cy 1234 sets IEOOP_processID to 1234, while any
		// mismatch leaves the previous value.
		if (objIOleObject.GetExtent(IEOOP_PROCESS_ID_COMMAND, processid) == 0)
			if (processid.cx == processid.cy) {
				IEOOP_processID = processid.cx;
				Logging.logp(Level.FINEST, WebControlSite._packageName,
								WebControlSite._clazzName,
								"ieoop.process.id", Integer.toString(  //$NON-NLS-1$
										IEOOP_processID));
			}

	}

	/**
	 * Puts the saved window procedure back before disposing the callback, so the window never
	 * calls a released callback. Outside IEOOP mode nothing happens, and a second call disposes
	 * nothing more.
	 */
	public void rollbackIEOOPMsgHook() {
		if (this.enabledJava2Applet == true) {
			OS.SetWindowLong(handle, OS.GWL_WNDPROC, oldWinProc);

			if (this.callback != null) {
				this.callback.dispose();
				this.callback = null;
			}

		}
	}

	/**
	 * Key messages never reach the old procedure. wParam and lParam are packed into a SIZE (the
	 * message code itself is not sent) and passed to SetExtent(IEOOP_KEYMESSAGE_COMMAND) later on
	 * the UI thread, and 0 is returned at once. Every other message goes to oldWinProc unchanged.
	 */
	public int ieoop_window_Proc(int hwnd, int msg, int wParam, int lParam) {

		// Only key messages are forwarded to the out-of-process control
		if (msg != OS.WM_KEYDOWN && msg != OS.WM_KEYUP
				&& msg != OS.WM_SYSKEYDOWN && msg != OS.WM_SYSKEYUP
				&& msg != OS.WM_SYSCHAR && msg != OS.WM_CHAR) {
			return OS.CallWindowProc(oldWinProc, hwnd, msg, wParam, lParam);
		}

		final SIZE newExtent = new SIZE();
		newExtent.cx = wParam;
		newExtent.cy = lParam;

		// The COM call is deferred until after the window procedure returns; objIOleObject is
		// checked again because the site may have released it by then. A failure is logged at
		// SEVERE and not rethrown.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {

				try {

					if (objIOleObject == null) {
						return;
					}

					if (objIOleObject.SetExtent(IEOOP_KEYMESSAGE_COMMAND,
							newExtent) != COM.S_OK) {
						return;
					}

				} catch (Exception excp) {

					Logging.logp(Level.SEVERE, WebControlSite._packageName,
							WebControlSite._clazzName, "ieoop_window_Proc", "", excp); //$NON-NLS-1$ //$NON-NLS-2$

				}
			}
		});

		return 0;
	}

	private void onRTETraverse(Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_RETURN:
			event.doit = false;
		}
	}

	/**
	 * Sets the flags reported through the DLCONTROL ambient property and
	 * notifies the control that the property has changed.
	 * 
	 * @param flags the ambient control flags
	 */
	public void setAmbientControlFlags(int flags) {
		// Once set, isAmbientControlFlagsSet stays true for the life of the site; nothing clears
		// it.
		this.bFlagsSet = true;
		this.flags = flags;

		int[] ppvObject = new int[1];
		// The control is told to read DISPID_AMBIENT_DLCONTROL again only if it exposes
		// IOleControl; otherwise the flags are only stored. The wrapper is released straight after
		// the notification.
		if (objIUnknown.QueryInterface(COM.IIDIOleControl, ppvObject) == COM.S_OK) {
			IOleControlExtended objIOleControlExtended = new IOleControlExtended(
					ppvObject[0]);
			objIOleControlExtended
					.OnAmbientPropertyChange(DISPID_AMBIENT_DLCONTROL);
			objIOleControlExtended.Release();
		}

	}

	/**
	 * Gets the flags reported through the DLCONTROL ambient property.
	 * 
	 * @return the ambient control flags
	 */
	public int getAmbientControlFlags() {
		// Returns 0 until setAmbientControlFlags has been called.
		return this.flags;
	}

	protected boolean isAmbientControlFlagsSet() {
		return this.bFlagsSet;
	}

	/**
	 * Adds the download manager after the base interfaces. The array {2, 0, 0, 8} gives the
	 * parameter counts of QueryInterface, AddRef, Release and the eight-parameter Download method.
	 */
	protected void createCOMInterfaces() {

		super.createCOMInterfaces();

		iDownloadManager = new DownloadComObject(this, new int[] { 2, 0, 0, 8 });

	}

	/**
	 * Releases oldDropTarget, which GetDropTarget AddRef'd, and disposes both COM objects. Each
	 * field is nulled, so a repeated call has nothing left to release.
	 */
	protected void disposeCOMInterfaces() {

		super.disposeCOMInterfaces();

		if (oldDropTarget != null) {
			oldDropTarget.Release();
			oldDropTarget = null;
		}

		if (iDownloadManager != null) {
			iDownloadManager.dispose();
			iDownloadManager = null;
		}

		if (iBindStatusCallback != null) {
			iBindStatusCallback.dispose();
			iBindStatusCallback = null;
		}

	}

	/* IUnknown -> QueryInterface */
	protected int QueryInterface(int riid, int ppvObject) {

		// Resolution order: in IEOOP mode on Windows, IOleCommandTarget is refused outright.
		// Otherwise the base class answers first, and this class then adds IOleCommandTarget and
		// IInternetSecurityManager, calling AddRef on success. Its E_NOINTERFACE results write a
		// null pointer back.
		GUID guid = new GUID();
		COM.MoveMemory(guid, riid, GUID.sizeof);

		// os.name is lowercased before the search, so names such as Windows XP match; in IEOOP
		// mode this keeps this site's IOleCommandTarget, and so its Exec, from being obtained
		// through QueryInterface.
		if (enabledJava2Applet() && ((System.getProperty("os.name")).toLowerCase()).indexOf("windows") >= 0) {
			if (COM.IsEqualGUID(guid, COM.IIDIOleCommandTarget)) {
				// Pointers are written back as 4-byte ints, matching the int addresses this class
				// uses throughout.
				COM.MoveMemory(ppvObject, new int[1], 4);
				return COM.E_NOINTERFACE;
			}
		}

		int result = super.QueryInterface(riid, ppvObject);

		if (result == COM.S_OK)
			return result;

		if (riid == 0 || ppvObject == 0)
			return COM.E_INVALIDARG;
		if (COM.IsEqualGUID(guid, COM.IIDIOleCommandTarget)) {
			COM.MoveMemory(ppvObject, new int[] { iOleCommandTarget.getAddress() }, 4);
			AddRef();
			return COM.S_OK;
		}

		if (COM.IsEqualGUID(guid, COM.IIDIInternetSecurityManager)) {
			COM.MoveMemory(ppvObject, new int[] { iInternetSecurityManager.getAddress() },
					4);
			AddRef();
			return COM.S_OK;
		}

		COM.MoveMemory(ppvObject, new int[1], 4);
		return COM.E_NOINTERFACE;

	}

	/*
	 * IOleInPlaceSite -> GetDropTarget
	 */
	int GetDropTarget(int dropTarget, int ppvTarget) {
		// After setDropTargetAddress has stored a nonzero address, the drop target the control
		// offers is kept with AddRef (released in disposeCOMInterfaces) and the stored address is
		// handed back in its place.
		if (isDropTargetChanged) {
			oldDropTarget = new IDropTarget(dropTarget);
			oldDropTarget.AddRef();
			COM.MoveMemory(ppvTarget, new int[] { dropTargetAddress }, 4);
			return COM.S_OK;
		} else {
			// no custom drop target was set, return not implemented to
			// let OLE try to find one.
			return COM.E_NOTIMPL;
		}
	}

	/*
	 * IOleInPlaceActiveObject -> TranslateAccelerator2
	 */
	int TranslateAccelerator2(int msg, int grfModifiers, int dwKeyCode) {

		// Check swt widget menu accelerator keys, for example Edit Menu actions
		Menu mBar = getShell().getMenuBar();
		// Sends WM_APP + 1 to the menu bar's shell and uses the reply as an accelerator table
		// handle. If TranslateAccelerator translates the key with it, the shell's menu shortcut
		// runs and S_OK keeps the key from the browser.
		if (mBar != null && !mBar.isDisposed() && mBar.isEnabled()) {
			long shellHandle = mBar.getShell().handle;
			int /* long */hAccel = OS.SendMessage(shellHandle,
					OS.WM_APP + 1, 0, 0);
			if (hAccel != 0) {
				MSG keyMsg = new MSG();
				OS.MoveMemory(keyMsg, msg, MSG.sizeof);
				if (OS.TranslateAccelerator(shellHandle, hAccel, keyMsg) != 0) {
					return COM.S_OK;
				}
			}
		}

		// Check browser accelaretor key; false means the key is consumed
		boolean result = true;
		MSG keyMsg = new MSG();
		OS.MoveMemory(keyMsg, msg, MSG.sizeof);

		// result stays true for keys the browser may handle (returned as S_FALSE); false consumes
		// the key (S_OK). Only WM_KEYDOWN of F5 and N is examined here.
		if (keyMsg.message == OS.WM_KEYDOWN) {
			switch (keyMsg.wParam) {
			case OS.VK_F5:
				// GetKeyState is negative while a key is held, so >= 0 means Ctrl is up. Plain F5
				// is then allowed unless LocationURL is the BSTR about:blank, in which case it is
				// swallowed.
				if ((OS.GetKeyState(OS.VK_CONTROL)) >= 0) {
					OleAutomation auto = new OleAutomation(this);
					// A fresh OleAutomation is made for each F5 and disposed before the property
					// is inspected; the Variant is disposed only when one came back.
					int[] ids = auto.getIDsOfNames(new String[] { "LocationURL" }); //$NON-NLS-1$
					Variant location = auto.getProperty(ids[0]);
					auto.dispose();
					if (location != null) {
						if (location.getType() == OLE.VT_BSTR
								&& location.getString().equals("about:blank")) { //$NON-NLS-1$
							// when url has not loaded, refresh is not
							// useful
							result = false;
						}
						location.dispose();
					}
				} else {
					// Control+F5 Key not useful in SWT
					result = false;
				}
				break;
			// Ctrl+N is swallowed; N without Ctrl passes to the browser.
			case 'N': // Prevent new browser open from keyboard
				if ((OS.GetKeyState(OS.VK_CONTROL)) < 0)
					result = false;
				break;
			}
		}
		// The boolean maps in reverse: true becomes S_FALSE, meaning not handled, and false
		// becomes S_OK, meaning handled.
		return result ? COM.S_FALSE : COM.S_OK;
	}

	/*
	 * IOleInPlaceActiveObject -> TranslateAccelerator
	 */
	int TranslateAccelerator(int msg, int grfModifiers, int dwKeyCode) {

		// The native MSG is copied so its fields can be read; the raw pointer msg is still what
		// TranslateAccelerator2 receives, and it makes its own copy.
		MSG keyMsg = new MSG();
		OS.MoveMemory(keyMsg, msg, MSG.sizeof);
		// An Alt+F4 key-down is dispatched as an ordinary window message and reported handled, so
		// the control does not act on it itself.
		if (keyMsg.wParam == OS.VK_F4
				&& (OS.GetKeyState(OS.VK_MENU)) < 0
				&& keyMsg.message == OS.WM_SYSKEYDOWN) {
			// translate the windows internal command to Java exit command
			OS.DispatchMessage(keyMsg);
			return COM.S_OK;
		}

		// Forward Ctrl key combinations to the browser widget
		if (keyMsg.message == OS.WM_KEYDOWN
				&& (OS.GetKeyState(OS.VK_CONTROL)) < 0) {
			// Ctrl+N, and Ctrl+Tab outside applet mode, go on to TranslateAccelerator2, which blocks
			// Ctrl+N; every other Ctrl key returns from this switch. Posted keys return S_FALSE, so
			// the control handles them as well.
			switch (keyMsg.wParam) {
			case 'N':
				break;
			// In IEOOP mode a Ctrl+Tab that DisplayDispatcher.filterMessage accepts stops here as
			// handled; otherwise it is posted to the browser like the default case. Outside IEOOP
			// mode it falls through to TranslateAccelerator2.
			case OS.VK_TAB:
				if (enabledJava2Applet) {
					if (DisplayDispatcher.filterMessage(getDisplay(), keyMsg))
						return COM.S_OK;
					OS.PostMessage(browser.handle, keyMsg.message,
							keyMsg.wParam, keyMsg.lParam);
					return COM.S_FALSE;
				}
				break;
			// Ctrl+F5 is not given to the control. Browser listeners get a synthetic KeyDown with
			// keyCode F5 and stateMask CTRL instead, and the key is reported handled.
			case OS.VK_F5: {
				Event refreshEvent = new Event();
				refreshEvent.widget = browser;
				refreshEvent.type = SWT.KeyDown;
				refreshEvent.keyCode = SWT.F5;
				refreshEvent.stateMask = SWT.CTRL;
				browser.notifyListeners(refreshEvent.type, refreshEvent);
				return COM.S_OK;
			}
			default:
				OS.PostMessage(browser.handle, keyMsg.message,
						keyMsg.wParam, keyMsg.lParam);
				return COM.S_FALSE;
			}
		}

		// Check swt widget menu and browser menu accelerator keys, for example
		// Edit Menu actions
		int /* long */result = TranslateAccelerator2(msg, grfModifiers,
				dwKeyCode);
		// Only S_OK from TranslateAccelerator2 ends processing here; S_FALSE goes on to the
		// applet, menu and listener checks below.
		if (result == COM.S_OK)
			return result;

		if (enabledJava2Applet) {
			// In IEOOP mode every Alt key-down (WM_SYSKEYDOWN with Alt held) is consumed: Alt+F6
			// is simply dropped, and any other is posted to the browser window instead of reaching
			// the control.
			if (keyMsg.message == OS.WM_SYSKEYDOWN && (OS.GetKeyState(OS.VK_MENU)) < 0) {
				switch (keyMsg.wParam) {
				case OS.VK_F6: { 
					// Prevent key handle IE ISM for Java applets
	                return COM.S_OK;
				}
				default:
					OS.PostMessage(browser.handle, keyMsg.message,
							keyMsg.wParam, keyMsg.lParam);
					return COM.S_OK;
				}
			}
	
			// In the same mode every Shift key-down other than Shift+Tab is posted to the browser
			// window and consumed.
			if (keyMsg.message == OS.WM_KEYDOWN && (OS.GetKeyState(OS.VK_SHIFT)) < 0) {
				switch (keyMsg.wParam) {
				case OS.VK_TAB: { // let the applet handle Shift+Tab itself
	                return COM.S_FALSE;
				}
				default:
					OS.PostMessage(browser.handle, keyMsg.message,
							keyMsg.wParam, keyMsg.lParam);
					return COM.S_OK;
				}
			}
		}

		// Check swt widget menu accelerator keys, for example Edit Menu actions
		// Also, implement the keyboard navigation between top menu and content menu when in uidl apps
		// i.e. Navigate among Top menu bar and Content menu bar
		{
			// If a top-level menu item has MFS_HILITE set, the key is posted to the shell so the
			// menu bar handles it. lastMsg makes a message identical in type, wParam and lParam to
			// the one just posted count as handled without being posted again.
			Menu mBar = getShell().getMenuBar();
			if (mBar != null && !mBar.isDisposed() && mBar.isEnabled()) {
				int itemCount = mBar.getItemCount();
				long pMainMenu = mBar.handle;
				for (int i = 0; i < itemCount; i++) {
					MENUITEMINFO info = new MENUITEMINFO();
					info.cbSize = MENUITEMINFO.sizeof;
					info.fMask = OS.MIIM_STATE;
					if (OS.GetMenuItemInfo(pMainMenu, i, true, info)) {
						if ((info.fState & MFS_HILITE) != 0) {
							if (lastMsg != null
									&& lastMsg.message == keyMsg.message
									&& lastMsg.lParam == keyMsg.lParam
									&& lastMsg.wParam == keyMsg.wParam) {
								return COM.S_OK;
							}
							lastMsg = keyMsg;
							bKeepMenuKeyboard = false;
							// Keyboard mode is kept when the highlighted item is the first or the
							// last and the key is Left or Right as WM_KEYDOWN or WM_KEYUP. With 5
							// items, Right on item 4 sets it; Right on item 2 does not.
							if ((i == 0 || i == itemCount - 1)
									&& isKeyDownUp(keyMsg)
									&& isKeyRightLeft(keyMsg)) {
								bKeepMenuKeyboard = true;
							}
							OS.PostMessage(getShell().handle, keyMsg.message, keyMsg.wParam, keyMsg.lParam);
							return COM.S_OK;
						}
					}
				}
			}
			// While that mode is on, Left and Right keys keep going to the shell even though no
			// item is highlighted any more, with the same check against the previous message.
			if (bKeepMenuKeyboard && isKeyDownUp(keyMsg) && isKeyRightLeft(keyMsg)) {
				if (lastMsg != null
						&& lastMsg.message == keyMsg.message
						&& lastMsg.lParam == keyMsg.lParam
						&& lastMsg.wParam == keyMsg.wParam) {
					return COM.S_OK;
				}
				lastMsg = keyMsg;
				OS.PostMessage(getShell().handle, keyMsg.message, keyMsg.wParam,
						keyMsg.lParam);
				return COM.S_OK;
			}
			// Any other key ends menu keyboard mode and forgets the last posted message.
			bKeepMenuKeyboard = false;
			lastMsg = null;
		}

		// Last chance for the key: the optional listener sees it wrapped as an IEMSG, and
		// returning true consumes it; without a listener the control gets it.
		if (translateAcceleratorListener != null) {

			IEMSG ieMsg = new IEMSG (keyMsg);
			if (translateAcceleratorListener.translateAccelerator (ieMsg) == true)
				return COM.S_OK; // return S_OK if handled
			else
				return COM.S_FALSE;
		}

		return COM.S_FALSE;
	}

	private boolean isKeyDownUp(MSG keyMsg) {
		if (keyMsg.message == OS.WM_KEYDOWN || keyMsg.message == OS.WM_KEYUP)
			return true;
		else
			return false;

	}

	/**
	 * Tests wParam only, so it is meaningful only together with isKeyDownUp, as both callers use
	 * it.
	 */
	private boolean isKeyRightLeft(MSG keyMsg) {
		if (keyMsg.wParam == OS.VK_RIGHT || keyMsg.wParam == OS.VK_LEFT)
			return true;
		else
			return false;

	}

	/*
	 * IOleCommandTarget -> Exec
	 */
	int Exec(int pguidCmdGroup, int nCmdID, int nCmdexecopt, int pvaIn,
			int pvaOut) {

		// Its own logic runs only when the base Exec succeeded; any other result is returned
		// unchanged.
		int result = super.Exec(pguidCmdGroup, nCmdID, nCmdexecopt, pvaIn,
				pvaOut);
		if (result != COM.S_OK)
			return result;

		// notify the show-script-errors setting
		inetSecuritySettings.dispatchEvent(11);

		// This applies to every command the base Exec handled, whatever nCmdID is. When
		// getShowScriptErrors is true the result becomes E_NOTIMPL; otherwise a VARIANT true is
		// written to pvaOut when one was passed, and S_OK is returned.
		if (inetSecuritySettings.getShowScriptErrors()) {
			return COM.E_NOTIMPL;
		}

		if (pvaOut == 0) {
			return COM.S_OK;
		}

		new Variant2(true).getData(pvaOut);
		return COM.S_OK;

	}

	/*
	 * IInternetSecurityManager -> SetSecuritySite
	 */
	int SetSecuritySite(int pSite) {
		// A listener set through setIeSecurityListener replaces the base handling entirely.
		// GetSecuritySite, GetSecurityId, QueryCustomPolicy, SetZoneMapping and GetZoneMappings
		// follow the same pattern.
		if (ieSecurityListener != null) {
			return ieSecurityListener.SetSecuritySite(pSite);
		} else {
			return super.SetSecuritySite(pSite);
		}
	}

	/*
	 * IInternetSecurityManager -> GetSecuritySite
	 */
	int GetSecuritySite(int ppSite) {
		if (ieSecurityListener != null) {
			return ieSecurityListener.GetSecuritySite(ppSite);
		} else {
			return super.GetSecuritySite(ppSite);
		}

	}

	private int handleIEOOPDownload(String sUrlString) {

		// Puts an IEOOP download request to the FileDownloadListeners and returns S_OK to accept,
		// S_FALSE to refuse, or INET_E_DEFAULT_ACTION when there are no listeners. Every listener
		// sees the same event object, so a later one can override the URL, path or doit that an
		// earlier one set.
		String sourceClass = CLZ_Name;
		String sourceMethod = "handleIEOOPDownload"; //$NON-NLS-1$
		FileDownloadListener[] listeners = browser.getFileDownloadListeners();
		FileDownloadEvent event = new FileDownloadEvent(this);
		event.setUrl(sUrlString);
		event.setMimeType(null);
		event.widget = browser;
		if (listeners != null && listeners.length > 0) {
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].handleEvent(event);
			}
			if (!event.isDoit()) {
				return COM.S_FALSE; // No Download.
			} else {

				// Update URL and path
				this.downloadUrl = event.getUrl();
				this.downloadFilePath = event.getPath();

				// Error if no path specified
				if (downloadFilePath == null) {
					logger.logp(Level.SEVERE,sourceClass, sourceMethod, DOMBrowserNLS.Error_No_Download_Path);
					return COM.S_FALSE; // No Download.
				} else {
					// The directory must exist and be writable, and validateDirectory logs why it
					// refuses. A path with no separator at all has no directory and is refused.
					String downloadDir = findDownloadDirectory(this.downloadFilePath);
					if (!validateDirectory(downloadDir))
						return COM.S_FALSE; // No Download.
				}

				// Determine filename preference for existing files
				File sourceFile = new File(this.downloadFilePath);
				// Rename example: if C:\dl\report.pdf exists and overwrite is not allowed, the
				// current time in milliseconds goes before the last dot, giving
				// C:\dl\report.<millis>.pdf. A name without a dot, such as data, becomes
				// data.<millis>.
				if (sourceFile.exists() && !event.isAllowDownloadOverwrite()) {
					String baseFileName = this.downloadFilePath.substring(this.downloadFilePath.lastIndexOf(File.separator) + 1);
					int dotIndex = baseFileName.lastIndexOf(".");  //$NON-NLS-1$
					if (dotIndex < 0)
						dotIndex = baseFileName.length();
					String firstPart = baseFileName.substring(0, dotIndex);
					String secondPart = baseFileName.substring(dotIndex);
					String newFileName = firstPart + "." + (new Date()).getTime() + secondPart;  //$NON-NLS-1$
					this.downloadFilePath = this.downloadFilePath.substring(0, (this.downloadFilePath.lastIndexOf(File.separator) + 1)) + newFileName;
				}

				// Set any changes back to the IE-OOP host
				objIOleObject.SetHostNames("!" + downloadFilePath, ""); //$NON-NLS-1$ //$NON-NLS-2$

				// Before accepting, the final path has been passed to the control as SetHostNames
				// with a leading '!', so the control learns of any rename. This class uses the
				// same call for other requests marked by their first character: '#' proxy, '%'
				// cookies and authentication, '*' download control.
				return COM.S_OK;
			}
		} else {
			return COM.INET_E_DEFAULT_ACTION;
		}
	}

	/*
	 * IInternetSecurityManager -> MapUrlToZone
	 */
	int MapUrlToZone(int pwszUrl, int pdwZone, int dwFlags) {

		// In IEOOP mode the control reports a download through MapUrlToZone with
		// IEOOP_DOWNLOAD_EVENT_FROM_ISM set in dwFlags and the download ID in the rest; dwFlags
		// 0x00010007 gives ID 7. pdwZone then receives a result code, not a zone.
		if ((dwFlags & IEOOP_DOWNLOAD_EVENT_FROM_ISM) == IEOOP_DOWNLOAD_EVENT_FROM_ISM) {

			// The URL is a null-terminated UTF-16 string: wcslen gives the character count, and
			// each character takes two bytes.
			int i = OS.wcslen(pwszUrl);
			char[] pchUrl = new char[i];
			OS.MoveMemory(pchUrl, pwszUrl, i * 2);
			String sUrlString = new String(pchUrl);

			// Parse Flags for ISM Download Identifier
			int id = dwFlags - IEOOP_DOWNLOAD_EVENT_FROM_ISM;

			int result = this.handleIEOOPDownload(sUrlString);

			DownloadUtil du = new DownloadUtil(this.downloadUrl, this.downloadFilePath);
			// The duplicate check uses the URL and path chosen by the listeners, so a renamed
			// target counts as a different download; a refused or unhandled request is not
			// checked. A duplicate shows a message and returns S_OK without writing pdwZone.
			if (result == COM.S_OK && isExistSameDownload(du)) {
				MessageBox errMsg = new MessageBox(browser.getShell());
				errMsg.setText(DOMBrowserNLS.FileDownload_Title);
				errMsg.setMessage(DOMBrowserNLS.FileDownload_SameDownloadInProcess);
				errMsg.open();
				return COM.S_OK;
			}
			// An accepted download is recorded before its thread starts. DownloadControlIEOOP
			// removes the record after its polling loop or in abort, so the same URL and path are
			// refused in the meantime.
			if (result == COM.S_OK) {
				sameDownload.add(du);

				// Start and tracking the dowanload
				final DownloadControlIEOOP download = new DownloadControlIEOOP(id, downloadUrl, downloadFilePath);
				// startDownload loops until the download ends, sleeping 800 ms between polls, so
				// it runs on its own thread and posts its UI and COM work through
				// Display.asyncExec.
				new Thread() {
					public void run() {
						// Start download
						download.startDownload();
					}
				}.start();

			}
			// pdwZone receives handleIEOOPDownload's HRESULT (S_OK, S_FALSE or
			// INET_E_DEFAULT_ACTION), and the method itself returns S_OK.
			COM.MoveMemory(pdwZone, new int[] { result }, 4);
			return COM.S_OK;
		}
		else {

			// Default Path of ISM events
			if (ieSecurityListener != null) {
				return ieSecurityListener.MapUrlToZone(pwszUrl, pdwZone,dwFlags);
			} else {
				return super.MapUrlToZone(pwszUrl, pdwZone, dwFlags);
			}

		}

	}

	/*
	 * IInternetSecurityManager -> GetSecurityId
	 */
	int GetSecurityId(int pwszUrl, int pbSecurityId, int pcbSecurityId,
			int dwReserved) {
		if (ieSecurityListener != null) {
			return ieSecurityListener.GetSecurityId(pwszUrl, pbSecurityId,
					pcbSecurityId, dwReserved);
		} else {
			return super.GetSecurityId(pwszUrl, pbSecurityId, pcbSecurityId,
					dwReserved);
		}
	}

	private IESecuritySettings getSpecifySecuritySetting(int url) {
		if (urlZoneMap != null && urlZoneMap.size() > 0) {
			int i = OS.wcslen(url);
			char[] uri = new char[i];
			OS.MoveMemory(uri, url, i * 2);
			String uriString = new String(uri);
			uriString = uriString.trim();
			if (uriString.endsWith("/")) //$NON-NLS-1$
				uriString = uriString.substring(0, uriString.length() - 1);

			// getMappedUrlZone returns 0 when nothing matches, and 0 falls through every branch
			// below to null.
			int mappedZone = getMappedUrlZone(urlZoneMap, uriString);
			if (mappedZone == 3) { // internet
				return inetSecuritySettings;
			} else if (mappedZone == 1) { // intranet
				return localSecuritySettings;
			} else if (mappedZone == 4) { // restricted
				return restrictedSecuritySettings;
			} else if (mappedZone == 2) { // trusted
				return trustedSecuritySettings;
			}
		}
		return null;
	}

	private int getMappedUrlZone(Map zoneMappings, String urlDomain) {
		if (zoneMappings != null && urlDomain != null) {
			String domain = getDomainWithProtocol(urlDomain);
			// Check direct mapping
			if (zoneMappings.containsKey(domain)) {
				return Integer
						.parseInt((String) zoneMappings.get(domain));
			} else {
				// Check placeholder "*" mapping
				Iterator itr = zoneMappings.keySet().iterator();
				while (itr.hasNext()) {
					String key = (String) itr.next();
					if (matchUrl(key, urlDomain)) {
						return Integer.parseInt((String) zoneMappings.get(key));
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Splits pattern and URL into protocol and host. When either is not a valid URL, the protocol
	 * falls back ('*' for the pattern, empty for the URL) and the host to getDomain's text. Any
	 * exception makes the result false.
	 */
	private boolean matchUrl(String pattern, String text) {

		try {
			if (pattern == null || pattern.length() <= 0 || text == null
					|| text.length() <= 0)
				return false;

			// A pattern without a protocol, such as *.example.com, keeps '*' and so matches any
			// protocol. A URL text without one keeps an empty protocol, which only a '*' pattern
			// matches.
			String protocolPattern = "*"; //$NON-NLS-1$
			String domainPattern = getDomain(pattern);
			try {
				URL patternURL = new URL(pattern);
				protocolPattern = patternURL.getProtocol().toLowerCase();
				domainPattern = patternURL.getHost();

			} catch (MalformedURLException mue) {
				Logging.logp(Level.FINEST, WebControlSite._packageName, WebControlSite._clazzName, "matchUrl", //$NON-NLS-1$
						"unable to convert a url string to URL", mue); //$NON-NLS-1$
			}

			String protocolURL = ""; //$NON-NLS-1$
			String domainURL = getDomain(text);
			try {
				URL textURL = new URL(text);
				protocolURL = textURL.getProtocol().toLowerCase();
				domainURL = textURL.getHost();

			} catch (MalformedURLException mue) {
				Logging.logp(Level.FINEST, WebControlSite._packageName, WebControlSite._clazzName, "matchUrl", //$NON-NLS-1$
						"unable to convert a url string to URL", mue); //$NON-NLS-1$
			}

			// Compare Protocol
			if (protocolPattern.equals("*") //$NON-NLS-1$
					|| protocolPattern.equals(protocolURL)) {

				// Check direct match
				if (domainPattern.equals(domainURL)) {
					return true;
				}

				// Check placeholder "*" domain match
				StringTokenizer tokensPattern = new StringTokenizer(domainPattern, "."); //$NON-NLS-1$
				StringTokenizer tokensURL = new StringTokenizer(domainURL, "."); //$NON-NLS-1$

				int itemCount = tokensPattern.countTokens();
				if (itemCount == tokensURL.countTokens()) {
					int score = 0;
					while (tokensPattern.hasMoreTokens()) {
						String p = tokensPattern.nextToken();
						String u = tokensURL.nextToken();
						if (p.equalsIgnoreCase("*")) { //$NON-NLS-1$
							score++;
						} else if (p.equals(u)) {
							score++;
						} else {
							break;
						}
					}
					if (score == itemCount)
						return true;
				}
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logging.logp(Level.FINEST, WebControlSite._packageName, WebControlSite._clazzName, "matchUrl", "", e); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

	}

	private String getDomain(String urlString) {
		String text = urlString;
		if (text != null && text.length() > 0) {
			if (text.indexOf("://") > 0)
				text = text.substring(text.indexOf("://") + "://".length());
			int index = text.indexOf('/');
			if (index > 0)
				text = text.substring(0, index);
		}
		return text;
	}

	private String getDomainWithProtocol(String urlString) {

		String protocol = ""; //$NON-NLS-1$
		String domain = getDomain(urlString);

		try {
			URL rurl = new URL(urlString);
			protocol = rurl.getProtocol().toLowerCase();
			domain = rurl.getHost();
		} catch (MalformedURLException mue) {
			Logging.logp(Level.FINEST, WebControlSite._packageName, WebControlSite._clazzName, "matchUrl", //$NON-NLS-1$
					"unable to convert a url string to URL", mue); //$NON-NLS-1$
		}

		if (protocol.length() > 0) {
			return protocol + "://" + domain; //$NON-NLS-1$
		}
		// else we can't determine protocol, just return the domain
		return domain;
	}

	/*
	 * IInternetSecurityManager -> ProcessUrlAction
	 */
	int ProcessUrlAction(int pwszUrl, int dwAction, int pPolicy,
			int cbPolicySize, int pContext, int cbContext, int dwFlags,
			int dwReserved) {

		// Check for customized IESecurityManagerListener
		if (ieSecurityListener != null) {
			return ieSecurityListener.ProcessUrlAction(pwszUrl, dwAction,
					pPolicy, cbPolicySize, pContext, cbContext, dwFlags,
					dwReserved);
		}

		// Apply DOMBrowser-specific reg-setting for given url, if no match use
		// default inet setting.
		IESecuritySettings securitySettingsToUse = getSpecifySecuritySetting(pwszUrl);
		// With no zone match the internet settings are used; only if those are null as well does
		// IE get the default action.
		if (securitySettingsToUse == null) {
			securitySettingsToUse = inetSecuritySettings;
		}

		if (securitySettingsToUse == null) {
			return COM.INET_E_DEFAULT_ACTION;
		}

		// Policy values: 0 = allow, 1 = query, 3 = disallow.
		// Settings values: 0 = enabled, 1 = prompt, 3 = disabled.
		int dwPolicy = 3;
		// true once a policy has been decided here; otherwise IE uses its default
		boolean forceInterrup = false;

		// Outside IEOOP mode the base class is asked first, and a disallow (3) it writes into a
		// buffer of at least 4 bytes stands, skipping the settings below. In IEOOP mode, actions
		// 0x1C00 to 0x1CFF start from 0x00030000 instead of 3; a starting value is written only if
		// a case below sets forceInterrup.
		if (!enabledJava2Applet) {
			int result = super.ProcessUrlAction(pwszUrl, dwAction, pPolicy,
					cbPolicySize, pContext, cbContext, dwFlags, dwReserved);
			if (result == COM.S_OK && cbPolicySize >= 4 && pPolicy > 0) {
				int temp[] = new int[1];
				COM.MoveMemory(temp, pPolicy, 4);
				if (temp[0] == 3) {
					return result;
				}
			}
		} else {
			// Java actions default to low Java security
			if (dwAction >= 0x1C00 && dwAction <= 0x1CFF)
				dwPolicy = 0x00030000;

		}

		// Most cases dispatch the setting's event code, then map TYPE_ENABLE to 0 and TYPE_DISABLE
		// to 3, and a few map prompt to URLPOLICY_QUERY. A setting that none of its branches
		// handles leaves forceInterrup false, so IE decides.
		switch (dwAction) {

		case URLACTION_DOWNLOAD_SIGNED_ACTIVEX: {
			securitySettingsToUse.dispatchEvent(0);
			if (securitySettingsToUse.get_DownloadSignedActiveX() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_DownloadSignedActiveX() == IESecuritySettings.TYPE_PROMPT) {
				dwPolicy = URLPOLICY_QUERY;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_DownloadSignedActiveX() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		case URLACTION_DOWNLOAD_UNSIGNED_ACTIVEX: {
			securitySettingsToUse.dispatchEvent(1);
			if (securitySettingsToUse.get_DownloadUnsignedActiveX() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_DownloadUnsignedActiveX() == IESecuritySettings.TYPE_PROMPT) {
				dwPolicy = URLPOLICY_QUERY;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_DownloadUnsignedActiveX() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		// pContext holds the class ID of the control. In IEOOP mode every control is judged by
		// get_RunActiveX. Outside it, CLSID_Java2AppletPlugin and CLSID_STJNILoaderOcx are
		// refused, and any other control follows get_RunActiveX. A prompt setting leaves the
		// decision to IE.
		case URLACTION_ACTIVEX_RUN: {
			GUID guid = new GUID();
			COM.MoveMemory(guid, pContext, GUID.sizeof);
			if (enabledJava2Applet) {
				dwPolicy = 0;
				securitySettingsToUse.dispatchEvent(3);
				if (securitySettingsToUse.get_RunActiveX() == IESecuritySettings.TYPE_ENABLE) {
					dwPolicy = 0;
					forceInterrup = true;
				} else if (securitySettingsToUse.get_RunActiveX() == IESecuritySettings.TYPE_DISABLE) {
					dwPolicy = 3;
					forceInterrup = true;
				}
			} else {
				if (COM.IsEqualGUID(guid, CLSID_Java2AppletPlugin)
						|| COM.IsEqualGUID(guid, CLSID_STJNILoaderOcx)) {
					// Java plug-in controls are not run inside the web control
					dwPolicy = 3;
					forceInterrup = true;
				} else {
					securitySettingsToUse.dispatchEvent(3);
					if (securitySettingsToUse.get_RunActiveX() == IESecuritySettings.TYPE_ENABLE) {
						dwPolicy = 0;
						forceInterrup = true;
					} else if (securitySettingsToUse.get_RunActiveX() == IESecuritySettings.TYPE_DISABLE) {
						dwPolicy = 3;
						forceInterrup = true;
					}
				}
			}
			break;
		}

		case URLACTION_ACTIVEX_CONFIRM_NOOBJECTSAFETY: {
			securitySettingsToUse.dispatchEvent(2);
			if (securitySettingsToUse.get_InitializeAndScriptNonSafeActiveX() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_InitializeAndScriptNonSafeActiveX() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}
		case URLACTION_SCRIPT_RUN: {
			securitySettingsToUse.dispatchEvent(8);
			if (securitySettingsToUse.get_AllowScript() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_AllowScript() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		// Prompt levels are not considered here: any Java permission except JAVA_DISABLE allows,
		// and the decision is always forced.
		case URLACTION_SCRIPT_JAVA_USE: {
			securitySettingsToUse.dispatchEvent(10);
			if (securitySettingsToUse.getJavaPermission() == IESecuritySettings.JAVA_DISABLE) {
				dwPolicy = 3;
			} else {
				dwPolicy = 0;
			}
			forceInterrup = true;
			break;
		}

		// Submitting to or within a page: only TYPE_DISABLE refuses; every other value, prompt
		// included, allows.
		case URLACTION_HTML_SUBMIT_FORMS_TO:
		case URLACTION_HTML_SUBMIT_FORMS: {
			securitySettingsToUse.dispatchEvent(7);
			dwPolicy = 0;
			if (IESecuritySettings.TYPE_DISABLE == securitySettingsToUse.getAllowFormSubmit()) {
				dwPolicy = 3;
			}
			forceInterrup = true;
			break;
		}
		// Enable and disable apply directly. Any other value opens PromptDialog on the UI thread,
		// with its check box preselected only for TYPE_PROMPT; Continue allows, while No or
		// closing the dialog refuses.
		case URLACTION_HTML_SUBMIT_FORMS_FROM: { // Prompt user with
			// Continue and No
			// option.
			securitySettingsToUse.dispatchEvent(7);
			int formSubmitSetting = securitySettingsToUse.getAllowFormSubmit();
			if (formSubmitSetting == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
			} else if (IESecuritySettings.TYPE_DISABLE == formSubmitSetting) {
				dwPolicy = 3;
			} else {
				boolean isCheck;
				if (IESecuritySettings.TYPE_PROMPT == formSubmitSetting)
					isCheck = true;
				else
					isCheck = false;
				if (openPromptDialog(isCheck))
					dwPolicy = 0;
				else
					dwPolicy = 3;
			}
			forceInterrup = true;
			break;
		}

		// isMSJVMEnabled is false in IEOOP mode, so there this action is always refused. Outside
		// it, the action is allowed only when MSJVM is present and Java is not disabled.
		case URLACTION_HTML_JAVA_RUN: {
			securitySettingsToUse.dispatchEvent(10);
			if (securitySettingsToUse.getJavaPermission() == IESecuritySettings.JAVA_DISABLE) {
				dwPolicy = 3;
			} else if (!isMSJVMEnabled()) {
				dwPolicy = 3;
			} else {
				dwPolicy = 0;
			}

			if (!enabledJava2Applet()
					&& dwPolicy != 3
					&& !isMSJVMEnabled()) {
				dwPolicy = 3;
			}
			forceInterrup = true;
			break;
		}

		// Java Permission
		case URLACTION_JAVA_PERMISSIONS: {
			// Unrecognized permission levels get URLPOLICY_JAVA_HIGH. Outside IEOOP mode without
			// MSJVM, every level becomes PROHIBIT. PROHIBIT is 0, the same number used as allow
			// for other actions, so the meaning of the value depends on the action.
			securitySettingsToUse.dispatchEvent(10);
			switch (securitySettingsToUse.getJavaPermission()) {
			case IESecuritySettings.JAVA_DISABLE:
				dwPolicy = URLPOLICY_JAVA_PROHIBIT;
				break;
			case IESecuritySettings.JAVA_MEDIUM_SAFETY:
				dwPolicy = URLPOLICY_JAVA_MEDIUM;
				break;
			case IESecuritySettings.JAVA_LOW_SAFETY:
				dwPolicy = 0x00030000; // low Java security
				break;
			default:
				dwPolicy = URLPOLICY_JAVA_HIGH;
				break;
			}
			if (!enabledJava2Applet()
					&& dwPolicy != URLPOLICY_JAVA_PROHIBIT
					&& !isMSJVMEnabled()) {
				dwPolicy = URLPOLICY_JAVA_PROHIBIT;
			}
			forceInterrup = true;
			break;
		}

		case URLACTION_SCRIPT_SAFE_ACTIVEX: {
			securitySettingsToUse.dispatchEvent(4);
			if (securitySettingsToUse.get_ScriptSafeActiveX() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_ScriptSafeActiveX() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		case URLACTION_CROSS_DOMAIN_DATA: {
			securitySettingsToUse.dispatchEvent(5);
			if (securitySettingsToUse.get_AccessDataSourcesAcrossDomains() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_AccessDataSourcesAcrossDomains() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		case URLACTION_SCRIPT_PASTE : {
			securitySettingsToUse.dispatchEvent(9);
			if (securitySettingsToUse.get_AllowScriptPaste() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if (securitySettingsToUse.get_AllowScriptPaste() == IESecuritySettings.TYPE_DISABLE) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		// Prompt, like any value other than enable and disable, leaves subframe navigation to IE.
		case URLACTION_HTML_SUBFRAME_NAVIGATE: {
			securitySettingsToUse.dispatchEvent(6);
			if (securitySettingsToUse.get_NavigateSubFramesAcrossDifferentDomains() == IESecuritySettings.TYPE_ENABLE) {
				dwPolicy = 0;
				forceInterrup = true;
			} else if ((securitySettingsToUse.get_NavigateSubFramesAcrossDifferentDomains() != IESecuritySettings.TYPE_PROMPT) &&
					(securitySettingsToUse.get_NavigateSubFramesAcrossDifferentDomains() == IESecuritySettings.TYPE_DISABLE)) {
				dwPolicy = 3;
				forceInterrup = true;
			}
			break;
		}

		default: {
			break;
		}

		}

		// A forced decision needs at least 4 bytes at pPolicy; with a smaller buffer nothing is
		// written and S_FALSE is returned.
		if (forceInterrup) {
			if (cbPolicySize >= 4) {
				COM.MoveMemory(pPolicy, new int[] { dwPolicy }, 4);
				return COM.S_OK;
			}
			return COM.S_FALSE;
		}

		return COM.INET_E_DEFAULT_ACTION;
	}

	/**
	 * Blocks until the dialog closes. On Continue, the internet settings save
	 * setAllowFormSubmitWithReg(3, ...) with TYPE_ENABLE when the box was checked and
	 * SETTING_PROMPT_NOT_SHOW_AGAIN when not. No leaves the registry untouched. The internet
	 * settings are written whichever settings object triggered the prompt.
	 */
	boolean openPromptDialog(boolean isChecked) {
		PromptDialog dialog = new PromptDialog(Display.getCurrent()
				.getActiveShell(), isChecked);
		dialog.open();

		boolean isContinue = dialog.getContinued();
		boolean isCheck = dialog.getChecked();

		if (isContinue) {
			// If check the "Do not show me again",save the Registry
			// value.Otherwise , do not change the Registry value.
			if (isCheck)
				inetSecuritySettings
						.setAllowFormSubmitWithReg(3, IESecuritySettings.TYPE_ENABLE);
			else
				inetSecuritySettings
						.setAllowFormSubmitWithReg(3, IESecuritySettings.SETTING_PROMPT_NOT_SHOW_AGAIN);

		}
		return isContinue;
	}

	/**
	 * Modal warning dialog built with FormLayout: an icon, a wrapped message, a check box with a
	 * clickable label, and No and Continue buttons. open runs its own readAndDispatch loop until
	 * the shell is disposed, so results are read afterwards through getContinued and getChecked.
	 */
	final private class PromptDialog extends Dialog {

		private Shell shell;

		private Display display;

		private boolean bContinued = false;

		private boolean bChecked = false;

		public PromptDialog(Shell parent, boolean isChecked) {
			super(parent);
			display = parent.getDisplay();
			bChecked = isChecked;
			shell = new Shell(getParent(),
					SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		}

		public void open() {
			shell.setText(DOMBrowserNLS.Prompt_Dialog_Title);
			FormLayout layout = new FormLayout();
			shell.setLayout(layout);
			Image img = Display.getCurrent().getSystemImage(SWT.ICON_WARNING);
			img.setBackground(shell.getBackground());
			Label image = new Label(shell, SWT.NONE);
			image.setAlignment(SWT.TOP);
			image.setImage(img);
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 15);
			fd.left = new FormAttachment(0, 10);
			fd.right = new FormAttachment(0, 60);
			fd.bottom = new FormAttachment(0, 60);
			image.setLayoutData(fd);

			// prompt the text
			Label text = new Label(shell, SWT.WRAP);
			text.setText(DOMBrowserNLS.Prompt_Submit_Unencrypted_Form_Data);
			// computeSize Windows
			Point textsize = text.computeSize(280, SWT.DEFAULT);
			fd = new FormData();
			fd.top = new FormAttachment(0, 15);
			fd.right = new FormAttachment(0, 380);
			fd.left = new FormAttachment(image, 10);
			fd.bottom = new FormAttachment(0, 25 + textsize.y);
			text.setLayoutData(fd);

			// prompt the button
			final Button cb = new Button(shell, SWT.CHECK | SWT.RADIO | SWT.TOGGLE);
			fd = new FormData();

			fd.top = new FormAttachment(text, 20, SWT.BOTTOM);
			fd.bottom = new FormAttachment(text, 35, SWT.BOTTOM);
			fd.left = new FormAttachment(text, 0, SWT.LEFT);
			fd.right = new FormAttachment(text, 15, SWT.LEFT);

			cb.setLayoutData(fd);

			if (bChecked) {
				cb.setSelection(true);
			}

			Label buttonText = new Label(shell, SWT.WRAP);
			buttonText.setText(DOMBrowserNLS.Prompt_Do_Not_Show_Again);

			Point point = buttonText.computeSize(250, SWT.DEFAULT);
			fd = new FormData();
			fd.top = new FormAttachment(text, 20, SWT.BOTTOM);
			fd.bottom = new FormAttachment(text, 25 + point.y, SWT.BOTTOM);
			fd.left = new FormAttachment(text, 17, SWT.LEFT);
			fd.right = new FormAttachment(text, 0, SWT.RIGHT);

			buttonText.setLayoutData(fd);

			// Clicking the label toggles the box, since the box has no text of its own and is only
			// 15 pixels wide.
			buttonText.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
				}

				public void mouseDown(MouseEvent e) {
					cb.setSelection(!cb.getSelection());
				}

				public void mouseUp(MouseEvent e) {
				}

			});

			// Height is the message height plus the label height plus 130; for example 48 and 16
			// give 194 pixels, and the dialog is centred in the display's client area.
			int width = 410;
			int height = textsize.y + point.y + 130;

			shell.setSize(width, height);
			int clientWidth = Display.getCurrent().getClientArea().width, clientHeight = Display
					.getCurrent().getClientArea().height;

			shell.setLocation((clientWidth - width) / 2, (clientHeight - height) / 2);

			// add No button
			Button noBtn = new Button(shell, SWT.NONE);
			fd = new FormData();
			noBtn.setText(DOMBrowserNLS.Prompt_Dialog_No);
			Point no = noBtn.computeSize(SWT.DEFAULT, 25);

			fd.top = new FormAttachment(buttonText, 15, SWT.BOTTOM);
			fd.bottom = new FormAttachment(buttonText, 40, SWT.BOTTOM);
			// Buttons are at least 75 pixels wide. No is aligned with the right edge of the
			// message, and Continue sits 5 pixels to its left.
			if (no.x < 75)
				no.x = 75;

			fd.left = new FormAttachment(text, -no.x, SWT.RIGHT);
			fd.right = new FormAttachment(text, 0, SWT.RIGHT);
			noBtn.setLayoutData(fd);

			noBtn.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					bContinued = false;
					shell.dispose();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					bContinued = false;
					shell.dispose();
				}
			});
			// add continue button
			Button yesBtn = new Button(shell, SWT.NONE);
			fd = new FormData();
			yesBtn.setText(DOMBrowserNLS.Prompt_Dialog_Continue);
			Point yes = yesBtn.computeSize(SWT.DEFAULT, 25);

			fd.top = new FormAttachment(buttonText, 15, SWT.BOTTOM);
			fd.bottom = new FormAttachment(buttonText, 40, SWT.BOTTOM);
			if (yes.x < 75)
				yes.x = 75;
			fd.left = new FormAttachment(noBtn, -5 - yes.x, SWT.LEFT);
			fd.right = new FormAttachment(noBtn, -5, SWT.LEFT);

			yesBtn.setLayoutData(fd);
			yesBtn.setFocus();
			yesBtn.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					bContinued = true;
					bChecked = cb.getSelection();
					shell.dispose();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					bContinued = false;
					bChecked = cb.getSelection();
					shell.dispose();
				}
			});
			shell.layout();
			shell.open();

			// Nested event loop: other UI events keep being dispatched while ProcessUrlAction
			// waits for the answer.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		}

		public boolean getContinued() {
			return bContinued;
		}

		public boolean getChecked() {
			return bChecked;
		}
	}

	/*
	 * IInternetSecurityManager -> QueryCustomPolicy
	 */
	int QueryCustomPolicy(int pwszUrl, int guidKey, int ppPolicy, int cbPolicy,
			int pContext, int cbContext, int dwReserved) {

		if (ieSecurityListener != null) {
			return ieSecurityListener.QueryCustomPolicy(pwszUrl, guidKey,
					ppPolicy, cbPolicy, pContext, cbContext, dwReserved);
		} else {
			return super.QueryCustomPolicy(pwszUrl, guidKey, ppPolicy,
					cbPolicy, pContext, cbContext, dwReserved);
		}
	}

	/*
	 * IInternetSecurityManager -> SetZoneMapping
	 */
	int SetZoneMapping(int dwZone, int lpszPattern, int dwFlags) {
		if (ieSecurityListener != null) {
			return ieSecurityListener.SetZoneMapping(dwZone, lpszPattern,
					dwFlags);
		} else {
			return super.SetZoneMapping(dwZone, lpszPattern, dwFlags);
		}

	}

	/*
	 * IInternetSecurityManager -> GetZoneMappings
	 */
	int GetZoneMappings(int dwZone, int ppenumString, int dwFlags) {
		if (ieSecurityListener != null) {
			return ieSecurityListener.GetZoneMappings(dwZone, ppenumString,
					dwFlags);
		} else {
			return super.GetZoneMappings(dwZone, ppenumString, dwFlags);
		}
	}

	public IESecurityManagerListener getIeSecurityListener() {
		return ieSecurityListener;
	}

	public void setIeSecurityListener(IESecurityManagerListener IESecurityListener) {
		this.ieSecurityListener = IESecurityListener;
	}

	/**
	 * Always false in IEOOP mode; otherwise the value fixed once by the static initializer.
	 */
	public boolean isMSJVMEnabled() {

		if (enabledJava2Applet())
			return false;
		else
			return msjvmEnabled;

	}

	public void setBrowserDirty(boolean bDirty) {
		this.bBrowserDirty = bDirty;
	}

	public boolean enabledJava2Applet() {
		return this.enabledJava2Applet;
	}

	/*
	 * IServiceProvider -> QueryService
	 */
	int QueryService(int guidService, int riid, int ppvObject) {
		// iDownloadManager is offered only after the base class fails, and only while the browser
		// has at least one FileDownloadListener at the time of the query; otherwise the result is
		// E_NOINTERFACE with a null pointer.
		int result = super.QueryService(guidService, riid, ppvObject);
		if (result == COM.S_OK)
			return result;

		if (riid == 0 || ppvObject == 0)
			return COM.E_INVALIDARG;

		GUID guid = new GUID();
		COM.MoveMemory(guid, riid, GUID.sizeof);
		// Offer our download manager only when someone listens for downloads
		if (COM.IsEqualGUID(guid, IID_IDOWNLOADMANAGER)
				&& browser.getFileDownloadListeners().length > 0) {
			COM.MoveMemory(ppvObject, new int[] { iDownloadManager.getAddress() }, 4);
			AddRef();
			return COM.S_OK;
		}

		COM.MoveMemory(ppvObject, new int[1], 4);
		return COM.E_NOINTERFACE;
	}

	/*
	 * IDownloadManager -> Download
	 */
	int Download(int pmk, int pbc, int dwBindVerb, int grfBINDF, int pBindInfo,
			int pszHeaders, int pszRedir, int uiCP) {

		// The in-process path: the moniker's display name is the URL, listeners decide as in
		// handleIEOOPDownload, and an accepted download runs through DownloadControl on a new
		// thread. Refusal, a missing or unusable path and a duplicate all return S_OK, like a
		// started download; only without listeners is INET_E_DEFAULT_ACTION returned.
		String sourceMethod = "Download"; //$NON-NLS-1$
		int[] ppszDisplayName = new int[1];
		ppszDisplayName[0] = 0;
		new IMonikerNew(pmk).GetDisplayName(pbc, 0, ppszDisplayName);
		String sUrlString = COMex.StringFromOleStr(ppszDisplayName[0]);
		// The display name is allocated by the COM task allocator
		int[] ppMalloc = new int[1];
		// StringFromOleStr has already copied the name into Java, so the native string can be
		// freed at once.
		COMex.CoGetMalloc(ppMalloc);
		new IMalloc(ppMalloc[0]).free(ppszDisplayName[0]);

		FileDownloadListener[] listeners = browser.getFileDownloadListeners();
		FileDownloadEvent event = new FileDownloadEvent(this);
		event.setUrl(sUrlString);
		event.setMimeType(null);
		event.widget = browser;
		if (listeners != null && listeners.length > 0) {
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].handleEvent(event);
			}
			if (!event.isDoit()) {
				return COM.S_OK;
			}

			// Update URL and path
			this.downloadUrl = event.getUrl();
			this.downloadFilePath = event.getPath();

			// Error if no path specified
			if (downloadFilePath == null) {
				logger.logp(Level.SEVERE, CLZ_Name, sourceMethod, DOMBrowserNLS.Error_No_Download_Path);
				return COM.S_OK;
			}
			if (!validateDirectory(findDownloadDirectory(this.downloadFilePath)))
				return COM.S_OK;

			// Determine filename preference for existing files
			File sourceFile = new File(this.downloadFilePath);
			if (sourceFile.exists() && !event.isAllowDownloadOverwrite()) {
				String baseFileName = this.downloadFilePath.substring(this.downloadFilePath.lastIndexOf(File.separator) + 1);
				int dotIndex = baseFileName.lastIndexOf(".");  //$NON-NLS-1$
				if (dotIndex < 0)
					dotIndex = baseFileName.length();
				String firstPart = baseFileName.substring(0, dotIndex);
				String secondPart = baseFileName.substring(dotIndex);
				String newFileName = firstPart + "." + (new Date()).getTime() + secondPart;  //$NON-NLS-1$
				this.downloadFilePath = this.downloadFilePath.substring(0, (this.downloadFilePath.lastIndexOf(File.separator) + 1)) + newFileName;
			}

			// Recorded before the thread starts; DownloadControl removes the same URL and path
			// after FileDownload returns.
			DownloadUtil du = new DownloadUtil(this.downloadUrl, this.downloadFilePath);
			if (isExistSameDownload(du)) {
				MessageBox errMsg = new MessageBox(browser.getShell());
				errMsg.setText(DOMBrowserNLS.FileDownload_Title);
				errMsg.setMessage(DOMBrowserNLS.FileDownload_SameDownloadInProcess);
				errMsg.open();
				return COM.S_OK;
			}
			sameDownload.add(du);

			final DownloadControl download = new DownloadControl(downloadUrl, downloadFilePath);
			new Thread() {
				public void run() {
					download.startDownload();
				}
			}.start();
			return COM.S_OK;
		}
		return COM.INET_E_DEFAULT_ACTION;
	}

	/**
	 * First looks for the object itself through Vector.contains, then compares entries with
	 * DownloadUtil.equals (same URL, path ignoring case), newest first.
	 */
	private boolean isExistSameDownload(DownloadUtil du) {
		if (sameDownload.contains(du))
			return true;
		for (int i = sameDownload.size() - 1; i >= 0; i--) {
			if (((DownloadUtil) sameDownload.get(i)).equals(du))
				return true;
		}
		return false;
	}

	/**
	 * Removes the object itself if it is listed, then the newest entry equal by URL and path, if
	 * there is one. Entries are added on the UI thread and removed from download threads.
	 */
	private void removeSameDownload(DownloadUtil du) {
		if (sameDownload.contains(du))
			sameDownload.remove(du);
		for (int i = sameDownload.size() - 1; i >= 0; i--) {
			if (((DownloadUtil) sameDownload.get(i)).equals(du)) {
				sameDownload.remove(i);
				return;
			}
		}
	}

	private String findDownloadDirectory(String filePath) {
		// A null path stays null, which validateDirectory refuses.
		if (filePath == null)
			return filePath;
		// The result drops the file name and the separator before it, so C:\dl\a.txt and C:/dl/a.txt
		// give C:\dl and C:/dl. A plain file name has no directory and gives null.
		int index = Math.max(filePath.lastIndexOf(File.separator), filePath.lastIndexOf('/'));
		return index < 0 ? null : filePath.substring(0, index);
	}

	/**
	 * Logs the reason at SEVERE and returns false for a null, missing or read-only directory.
	 */
	private boolean validateDirectory(String directory) {
		String sourceMethod = "validateDirectory"; //$NON-NLS-1$
		if (directory == null)
			return false;
		File dir = new File(directory);
		if (!dir.exists()) {
			logger.logp(Level.SEVERE, CLZ_Name, sourceMethod, NLS.bind(DOMBrowserNLS.Error_DownloadPath_Not_Exist, directory));
			return false;
		}
		if (!dir.canWrite()) {
			logger.logp(Level.SEVERE, CLZ_Name, sourceMethod, NLS.bind(DOMBrowserNLS.Error_DownloadPath_No_Write_Access, directory));
			return false;
		}
		return true;
	}

	// Create a new dialog for download function
	class DownloadControl {

		/**
		 * Runs one in-process download. The worker thread builds the progress shell on the UI
		 * thread, calls COMex.FileDownload with a bind-status callback that reports to
		 * DownloadInternal, then posts a completed or failed runnable.
		 */
		final WebControlSite site = WebControlSite.this;

		String url;

		String filePath;

		public ProgressBar downloadBar;

		Shell shell;

		DownloadInternal newDownload;

		DownloadControl(String url, String filePath) {
			this.url = url;
			this.filePath = filePath;
		}

		/**
		 * syncExec waits for DownloadShellRunnable to finish, so whatever it stores in downloadBar
		 * is in place before setProgressBar reads it.
		 */
		int startDownload() {
			newDownload = new DownloadInternal();
			// create shell
			Display.getDefault().syncExec(new DownloadShellRunnable(this));

			newDownload.setProgressBar(downloadBar);

			// A new callback is made for each download. The counts are the parameters of
			// QueryInterface, AddRef, Release, then OnStartBinding 2, GetPriority 1, OnLowResource
			// 1, OnProgress 4, OnStopBinding 2, GetBindInfo 2, OnDataAvailable 4 and
			// OnObjectAvailable 2, matching DownloadInternal.
			iBindStatusCallback = new BindStatusComObject(this, new int[] { 2, 0, 0, 2, 1, 1,
					4, 2, 2, 4, 2 });

			int result = COMex.FileDownload(url, filePath,
					iBindStatusCallback.getAddress());

			if (result == COM.S_OK) {
				Display.getDefault().asyncExec(new DownloadCompletedRunnable(this));
			} else {
				Display.getDefault().asyncExec(new DownloadFailedRunnable(this));
			}

			DownloadUtil du = new DownloadUtil(url, filePath);
			removeSameDownload(du);

			return COM.S_OK;
		}

		/**
		 * Width of the text in the shell's font plus 2 pixels; a GC is created and disposed on
		 * each call, so shell must exist and the call must run on the UI thread.
		 */
		final int getStringDisplayLength(String text) {
			GC gc = new GC(shell);
			int len = 0;
			Point pt = gc.textExtent(text);
			len = pt.x + 2;
			gc.dispose();
			return len;
		}

		/**
		 * Grows a prefix from 20 characters while it measures under 385 pixels and returns the
		 * first length that does not fit. A 30-character text that fits entirely returns 31, and
		 * text shorter than 20 returns 20 unmeasured, so a caller using this as a substring end
		 * must clamp it.
		 */
		final int getTextShowCharsNum(String text) {
			int result = 20;
			int end = text.length();

			while (result <= end
					&& getStringDisplayLength(text.substring(0, result)) < 385)
				result++;
			return result;
		}
	}

	// Internal Class Begin
	public class DownloadInternal {

		/**
		 * Java side of the IBindStatusCallback for one in-process download; only OnProgress does
		 * work, and every other callback returns S_OK.
		 */
		private ProgressBar progressBar = null;

		int curPercent = 0; // percent for the progressbar, if no file size, then

		// do it manually

		boolean abort = false;

		/**
		 * After setAbort, the next OnProgress returns E_ABORT instead of reporting progress.
		 */
		public void setAbort() {
			this.abort = true;
		}

		public void setProgressBar(ProgressBar bar) {
			progressBar = bar;
		}

		int GetBindInfo(int grfBINDF, int pbindinfo) {
			return COM.S_OK;
		}

		int GetPriority(int pnPriority) {
			return COM.S_OK;
		}

		int OnDataAvailable(int grfBSCF, int dwSize, int pformatetc,
				int pstgmed) {
			return COM.S_OK;
		}

		int OnLowResource(int reserved) {
			return COM.S_OK;
		}

		int OnObjectAvailable(int riid, int punk) {
			return COM.S_OK;
		}

		int OnProgress(int ulProgress, int ulProgressMax, int ulStatusCode,
				int szStatusText) {

			// The status text is stored before the abort check, so customMsg holds the latest text
			// even for an aborted call.
			customMsg = COMex.StringFromOleStr(szStatusText);
			if (abort)
				return COM.E_ABORT;

			// Long arithmetic keeps 100 * progress from overflowing: 50,000,000 of 80,000,000
			// bytes gives 62. A maximum of 0 (unknown size) shows 0.
			if (ulProgressMax == 0)
				UpdateProgress(ieMsg, customMsg, 0);
			else
				UpdateProgress(ieMsg, customMsg, (int) (100L * ulProgress / ulProgressMax));

			// Each progress callback waits 100 ms before returning, which limits how often updates
			// are queued.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Logging.logp(Level.SEVERE, WebControlSite._packageName, WebControlSite._clazzName, "OnProgress", "", e); //$NON-NLS-1$ //$NON-NLS-2$
			}

			return COM.S_OK;

		}

		int OnStartBinding(int dwReserved, int pib) {

			return COM.S_OK;

		}

		int OnStopBinding(int hresult, int szError) {

			return COM.S_OK;
		}

		/**
		 * Only percent is used. The runnable reads curPercent when it runs, so several queued
		 * updates all show the latest value, and a disposed bar is skipped.
		 */
		void UpdateProgress(String downloadMsg, String downloadStatus, int percent) {
			curPercent = percent;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (progressBar != null && !progressBar.isDisposed())
						// set progressbar;
						progressBar.setSelection(curPercent);
				}
			});
		}

	} // End of DownloadInternal Class

	/**
	 * Outside IEOOP mode the client site is detached with SetClientSite(0) before the base class
	 * releases the interfaces; in IEOOP mode it stays attached.
	 */
	protected void releaseObjectInterfaces() {
		if (!enabledJava2Applet) {
			// Detach the client site from the object
			if (objIOleObject != null) {
				objIOleObject.SetClientSite(0);
			}
		}

		super.releaseObjectInterfaces();
	}

	// api
	public int setProxy(String proxy, String byPassAddrList) {
		// Returns -1 with no object or a null proxy; otherwise the SetHostNames result, with
		// byPassAddrList passed as given.
		if (objIOleObject == null)
			return -1;
		else if (proxy == null)
			return -1;

		return objIOleObject.SetHostNames("#" + proxy, byPassAddrList);
	}

	// added API to support cookie.
	public int setCookie(String link, String fileToSaveCookie) {
		if (objIOleObject == null)
			return -1;
		else {
			// The second argument names the file the cookie is saved to; -1 with no object.
			return objIOleObject.SetHostNames("%" + link, fileToSaveCookie);
		}
	}

	// api
	public boolean setBasicAuthEx(String link, int port, String realm, boolean promptFlag, String userId, String password) {
		// Each field is preceded by ' ><': port, realm, prompt flag 1 or 0, and the Base64 of the
		// user ID and of the password in the platform charset. Port 80, realm R and prompt true
		// begin ' ><80 ><R ><1 ><'. Success means SetHostNames returned exactly 1; any other value
		// is logged at INFO.
		if (objIOleObject == null)
			return false;
		String temp = null;
		String separator = " ><";  //$NON-NLS-1$
		temp = separator;
		temp += Integer.toString(port);
		temp += separator + realm;
		temp += separator + Integer.toString(promptFlag == true ? 1 : 0);
		temp += separator
				+ new String(BASE64Encoder.encode(userId.getBytes()));
		temp += separator
				+ new String(BASE64Encoder.encode(password.getBytes()));
		int result = objIOleObject.SetHostNames("%" + link, temp);
		if (result == 1) {
			return true;
		}

		Logging.logp(Level.INFO, WebControlSite._packageName, WebControlSite._clazzName,
				"setBasicAuthEx", "Fail to set with error code:" + result); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}

	// api
	public boolean setBasicAuth(String link, int port, String realm, boolean promptFlag, String userId, String password) {
		if (objIOleObject == null)
			return false;
		String temp = null;
		// Same layout as setBasicAuthEx except that the separator is ' >>'.
		String separator = " >>"; //$NON-NLS-1$
		temp = separator;
		temp += Integer.toString(port);
		temp += separator + realm;
		temp += separator + Integer.toString(promptFlag == true ? 1 : 0);
		temp += separator + new String(BASE64Encoder.encode(userId.getBytes()));
		temp += separator + new String(BASE64Encoder.encode(password.getBytes()));
		int result = objIOleObject.SetHostNames("%" + link, temp);

		if (result == 1) {
			return true;
		}

		Logging.logp(Level.INFO, WebControlSite._packageName, WebControlSite._clazzName,
				"setBasicAuth", "Fail to set with error code:" + result); //$NON-NLS-1$ //$NON-NLS-2$

		return false;
	}

	// Create a new dialog for download function
	class DownloadControlIEOOP {

		/**
		 * Tracks a download run by the IEOOP control, identified by ID: the worker thread polls
		 * GetExtent(IEOOP_DOWNLOAD_EVENT_STATUS_UPDATE + ID) on the UI thread and ends with a
		 * completion or failure message.
		 */
		final WebControlSite site = WebControlSite.this;

		String url;

		String filePath;

		public ProgressBar downloadBar;

		Shell shell;

		private int percent;

		/**
		 * Shared by the polling thread and UI-thread runnables: 1 while downloading, 0 when done,
		 * E_ABORT when cancelled or when the object is gone.
		 */
		public int hr;

		private int ID = 0;

		DownloadControlIEOOP(int iDownloadID, String url1, String filePath1) {
			ID = iDownloadID;
			url = url1;
			filePath = filePath1;
			percent = 0;
		}

		/**
		 * Drops the duplicate record at once and asks the control to cancel by sending extent 2 x
		 * 2 for this ID, the same pair the poller reads as aborted.
		 */
		void abort() {
			// Remove De-dup record
			DownloadUtil du = new DownloadUtil(url, filePath);
			removeSameDownload(du);

			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					SIZE si = new SIZE();
					si.cx = 2;
					si.cy = 2;
					// CanceledDownloadID; nothing to cancel once the host object is released
					if (objIOleObject != null)
						objIOleObject.SetExtent(IEOOP_DOWNLOAD_EVENT_STATUS_UPDATE
								+ ID, si);
				}
			});

		}

		/**
		 * The shell is created asynchronously, so downloadBar may still be null during the first
		 * polls; once set and then disposed, tracking stops and 0 is returned.
		 */
		int startDownload() {
			// create shell
			Display.getDefault().asyncExec(new IEOOPDownloadShellRunnable(this));

			hr = 1; // Default Downloading
			while (hr == 1) {
				if (downloadBar != null && downloadBar.isDisposed()) {
					downloadBar = null;
					return 0;
				}

				try {
					Thread.sleep(800);
				} catch (Exception excp) {
				}
				if (objIOleObject == null) {
					hr = COM.E_ABORT;
					break;
				}

				// Each poll posts a runnable without waiting for the one before; the loop sees its
				// update to hr only after the next sleep.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (objIOleObject == null) {
							hr = COM.E_ABORT;
							return;
						}
						SIZE si = new SIZE();
						objIOleObject.GetExtent(IEOOP_DOWNLOAD_EVENT_STATUS_UPDATE
								+ ID, si);

						// Status pairs: 1 x 1 is done and 2 x 2 is aborted; otherwise cx is
						// progress and cy the maximum. cx 300 and cy 1200 show 25%, while cy 0, cx
						// 0, or cx exactly twice cy show 0%.
						if (si.cx == 1 && si.cy == 1) {

							if (downloadBar != null)
								downloadBar.setSelection(100);
							hr = 0;
							return;
						}
						if (si.cx == 2 && si.cy == 2) {

							hr = COM.E_ABORT;
							return;
						}

						long progress = si.cx;
						long progressMax = si.cy;
						if (progressMax == 0 || progress == 0)
							percent = 0;
						else if (progress == 2 * progressMax)
							percent = 0;
						else
							percent = (int) (100 * progress / progressMax);

						if (downloadBar != null && !downloadBar.isDisposed())
							// set progressbar;
							downloadBar.setSelection(percent);

					}
				});

			}

			// Depending on state either Abort or Finished
			if (hr == 0) {
				// Completion closes the progress shell and shows FileDownload_Completed. Any other
				// end shows FileDownload_Failed, or nothing if no shell was ever created.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {

						shell.dispose();

						MessageBox msgBox = new MessageBox(browser.getShell());
						msgBox.setText(DOMBrowserNLS.FileDownload_Title);
						msgBox.setMessage(DOMBrowserNLS.FileDownload_Completed);
						msgBox.open();
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (shell == null) {
							return;
						}
						shell.dispose();

						MessageBox errMsg = new MessageBox(browser.getShell());
						errMsg.setText(DOMBrowserNLS.FileDownload_Title);
						errMsg.setMessage(DOMBrowserNLS.FileDownload_Failed);
						errMsg.open();
					}
				});
			}

			// Frees the URL and path for a new request after polling ends.
			DownloadUtil du = new DownloadUtil(url, filePath);
			removeSameDownload(du);

			return COM.S_OK;
		}

		final int getStringDisplayLength(String text) {
			GC gc = new GC(shell);
			int len = 0;
			Point pt = gc.textExtent(text);
			len = pt.x + 2;
			gc.dispose();
			return len;
		}

		final int getTextShowCharsNum(String text) {
			int result = 20;
			int end = text.length();

			while (result <= end
					&& getStringDisplayLength(text.substring(0, result)) < 385)
				result++;
			return result;
		}
	}

	/*
	 * IDocHostUIHandler -> ShowContextMenu
	 */
	int ShowContextMenu(int dwID, int pt, int pcmdtReserved, int pdispReserved) {
		// The base class gets the first chance, and its S_OK ends handling; the point is read
		// before that call.
		POINT pts = new POINT();
		OS.MoveMemory(pts, pt, POINT.sizeof);

		int result = super.ShowContextMenu(dwID, pt, pcmdtReserved,
				pdispReserved);
		if (result == COM.S_OK)
			return result;

		try {
			// Only image (1) and anchor (5) menus are replaced, and only when downloads are handled
			if (!(!enabledJava2Applet && (dwID == 1 || dwID == 5) && browser
					.getFileDownloadListeners().length > 0))
				return result;

			// If the shared menu failed to load, the click is reported handled and no menu
			// appears.
			if (!isLoadMenu)
				return COM.S_OK;

			// TPM_RETURNCMD makes TrackPopupMenu return the chosen command instead of posting it,
			// so it can be sent below as WM_COMMAND to the control's window; 0 means nothing was
			// chosen.
			int nFlags = TPM_RETURNCMD | OS.TPM_RIGHTBUTTON;

			IOleCommandTarget pCmdTarget = new IOleCommandTarget(
					pcmdtReserved);

			int[] ppvObject = new int[1];
			// The command target passed in pcmdtReserved supplies the window handle through
			// IOleWindow, which is released right after GetWindow.
			result = pCmdTarget.QueryInterface(COM.IIDIOleWindow, ppvObject);
			if (result != COM.S_OK) {
				return result;
			}

			IOleWindow pIOleWindow = new IOleWindow(ppvObject[0]);
			pIOleWindow.GetWindow(ppvObject);
			pIOleWindow.Release();

			if (result == COM.S_OK) {
				int hWnd = ppvObject[0];

				// Show the menu at the clicked position
				int nSelection = COMex.TrackPopupMenu2(hMenu, nFlags,
						pts.x, pts.y, 0, hWnd, null);

				// Execute the Menu command.
				if (nSelection != 0) {
					OS.SendMessage(hWnd, OS.WM_COMMAND, nSelection, 0);
				}
				return COM.S_OK;
			} else {
				return result;
			}

		} catch (Exception excp) {
			Logging.logp(Level.SEVERE, WebControlSite._packageName,
							WebControlSite._clazzName, "ShowContextMenu", "", //$NON-NLS-1$ //$NON-NLS-2$
							excp);

		}

		// After an exception is logged, the click counts as handled.
		return COM.S_OK;

	}

	/**
	 * Runs once from the static initializer. It loads IDR_BROWSER_CONTEXT_MENU from SHDOCLC.DLL,
	 * keeps submenu 1 and deletes IDM_SAVETARGET and IDM_PRINTTARGET. isLoadMenu becomes true only
	 * if the library loaded.
	 */
	private static void LoadMenu() {

		try {

			int hInst = OS.LoadLibrary(new TCHAR(0, "SHDOCLC.DLL", true)); //$NON-NLS-1$

			if (hInst != 0) {
				hMenu = COMex.LoadMenu(hInst, IDR_BROWSER_CONTEXT_MENU);
				hMenu = COMex.GetSubMenu(hMenu, 1);

				OS.DeleteMenu(hMenu, IDM_SAVETARGET, OS.MF_BYCOMMAND);
				OS.DeleteMenu(hMenu, IDM_PRINTTARGET, OS.MF_BYCOMMAND);

				isLoadMenu = true;

			}

		}

		catch (Exception excp) {
			Logging
					.logp(Level.SEVERE, WebControlSite._packageName,
							WebControlSite._clazzName, "LoadMenu", "", excp); //$NON-NLS-1$ //$NON-NLS-2$

		}

	}

	/**
	 * Sends '*' with an empty second argument through SetHostNames; -1 when there is no object.
	 */
	public int enableIEOOPDownloadControl () {
		
		if (objIOleObject == null)
			return -1;
		
		return objIOleObject.SetHostNames("*", "");
	}
	
	// URL actions and policies

	public static final int URLACTION_MIN = 0x00001000;

	/**
	 * Action codes come in ranges per group. ProcessUrlAction treats the IEOOP range 0x1C00 to
	 * 0x1CFF, where URLACTION_JAVA_PERMISSIONS lies, separately.
	 */
	public static final int URLACTION_DOWNLOAD_MIN = 0x00001000;

	public static final int URLACTION_DOWNLOAD_SIGNED_ACTIVEX = 0x00001001;

	public static final int URLACTION_DOWNLOAD_UNSIGNED_ACTIVEX = 0x00001004;

	public static final int URLACTION_DOWNLOAD_CURR_MAX = 0x00001004;

	public static final int URLACTION_DOWNLOAD_MAX = 0x000011FF;

	public static final int URLACTION_ACTIVEX_RUN = 0x00001200;

	public static final int URLPOLICY_ACTIVEX_CHECK_LIST = 0x00010000;

	public static final int URLACTION_ACTIVEX_OVERRIDE_OBJECT_SAFETY = 0x00001201;

	public static final int URLACTION_ACTIVEX_OVERRIDE_DATA_SAFETY = 0x00001202;

	public static final int URLACTION_ACTIVEX_OVERRIDE_SCRIPT_SAFETY = 0x00001203;

	public static final int URLACTION_SCRIPT_OVERRIDE_SAFETY = 0x00001401;

	public static final int URLACTION_ACTIVEX_CONFIRM_NOOBJECTSAFETY = 0x00001204;

	public static final int URLACTION_ACTIVEX_TREATASUNTRUSTED = 0x00001205;

	public static final int URLACTION_ACTIVEX_CURR_MAX = 0x00001205;

	public static final int URLACTION_SCRIPT_MIN = 0x00001400;

	public static final int URLACTION_SCRIPT_RUN = 0x00001400;

	public static final int URLACTION_SCRIPT_JAVA_USE = 0x00001402;

	public static final int URLACTION_SCRIPT_SAFE_ACTIVEX = 0x00001405;

	public static final int URLACTION_CROSS_DOMAIN_DATA = 0x00001406;

	public static final int URLACTION_SCRIPT_PASTE = 0x00001407;

	public static final int URLACTION_SCRIPT_CURR_MAX = 0x00001407;

	public static final int URLACTION_SCRIPT_MAX = 0x000015FF;

	public static final int URLACTION_HTML_MIN = 0x00001600;

	public static final int URLACTION_HTML_SUBMIT_FORMS = 0x00001601;

	public static final int URLACTION_HTML_SUBMIT_FORMS_FROM = 0x00001602;

	public static final int URLACTION_HTML_SUBMIT_FORMS_TO = 0x00001603;

	public static final int URLACTION_HTML_FONT_DOWNLOAD = 0x00001604;

	public static final int URLACTION_HTML_JAVA_RUN = 0x00001605;

	public static final int URLACTION_HTML_USERDATA_SAVE = 0x00001606;

	public static final int URLACTION_HTML_SUBFRAME_NAVIGATE = 0x00001607;

	public static final int URLACTION_HTML_META_REFRESH = 0x00001608;

	public static final int URLACTION_HTML_MIXED_CONTENT = 0x00001609;

	public static final int URLACTION_HTML_MAX = 0x000017FF;

	public static final int URLACTION_SHELL_MIN = 0x00001800;

	public static final int URLACTION_SHELL_INSTALL_DTITEMS = 0x00001800;

	public static final int URLACTION_SHELL_MOVE_OR_COPY = 0x00001802;

	public static final int URLACTION_SHELL_FILE_DOWNLOAD = 0x00001803;

	public static final int URLACTION_SHELL_VERB = 0x00001804;

	public static final int URLACTION_SHELL_WEBVIEW_VERB = 0x00001805;

	public static final int URLACTION_SHELL_CURR_MAX = 0x00001805;

	public static final int URLACTION_SHELL_MAX = 0x000019FF;

	public static final int URLACTION_NETWORK_MIN = 0x00001A00;

	public static final int URLACTION_CREDENTIALS_USE = 0x00001A00;

	public static final int URLPOLICY_CREDENTIALS_SILENT_LOGON_OK = 0x00000000;

	public static final int URLPOLICY_CREDENTIALS_MUST_PROMPT_USER = 0x00010000;

	public static final int URLPOLICY_CREDENTIALS_CONDITIONAL_PROMPT = 0x00020000;

	public static final int URLPOLICY_CREDENTIALS_ANONYMOUS_ONLY = 0x00030000;

	public static final int URLACTION_AUTHENTICATE_CLIENT = 0x00001A01;

	public static final int URLPOLICY_AUTHENTICATE_CLEARTEXT_OK = 0x00000000;

	public static final int URLPOLICY_AUTHENTICATE_CHALLENGE_RESPONSE = 0x00010000;

	public static final int URLPOLICY_AUTHENTICATE_MUTUAL_ONLY = 0x00030000;

	public static final int URLACTION_COOKIES = 0x00001A02;

	public static final int URLACTION_COOKIES_SESSION = 0x00001A03;

	public static final int URLACTION_CLIENT_CERT_PROMPT = 0x00001A04;

	public static final int URLACTION_COOKIES_THIRD_PARTY = 0x00001A05;

	public static final int URLACTION_COOKIES_SESSION_THIRD_PARTY = 0x00001A06;

	public static final int URLACTION_COOKIES_ENABLED = 0x00001A10;

	public static final int URLACTION_NETWORK_CURR_MAX = 0x00001A10;

	public static final int URLACTION_NETWORK_MAX = 0x00001BFF;

	public static final int URLACTION_CHANNEL_SOFTDIST_MIN = 0x00001E00;

	public static final int URLACTION_CHANNEL_SOFTDIST_PERMISSIONS = 0x00001E05;

	public static final int URLPOLICY_CHANNEL_SOFTDIST_PROHIBIT = 0x00010000;

	public static final int URLPOLICY_CHANNEL_SOFTDIST_PRECACHE = 0x00020000;

	public static final int URLPOLICY_CHANNEL_SOFTDIST_AUTOINSTALL = 0x00030000;

	public static final int URLACTION_CHANNEL_SOFTDIST_MAX = 0x00001EFF;

	public static final int URLPOLICY_JAVA_PROHIBIT = 0x00000000;

	public static final int URLPOLICY_JAVA_HIGH = 0x00010000;

	public static final int URLPOLICY_JAVA_MEDIUM = 0x00020000;

	public static final int URLPOLICY_JAVA_CUSTOM = 0x00800000;

	public static final int URLACTION_JAVA_PERMISSIONS = 0x00001C00;

	public static final int URLACTION_JAVA_CURR_MAX = 0x00001C00;

	public static final int URLACTION_INFODELIVERY_MIN = 0x00001D00;

	public static final int URLACTION_INFODELIVERY_NO_ADDING_CHANNELS = 0x00001D00;

	public static final int URLACTION_INFODELIVERY_NO_EDITING_CHANNELS = 0x00001D01;

	public static final int URLACTION_INFODELIVERY_NO_REMOVING_CHANNELS = 0x00001D02;

	public static final int URLACTION_INFODELIVERY_NO_ADDING_SUBSCRIPTIONS = 0x00001D03;

	public static final int URLACTION_INFODELIVERY_NO_EDITING_SUBSCRIPTIONS = 0x00001D04;

	public static final int URLACTION_INFODELIVERY_NO_REMOVING_SUBSCRIPTIONS = 0x00001D05;

	public static final int URLACTION_INFODELIVERY_NO_CHANNEL_LOGGING = 0x00001D06;

	public static final int URLACTION_INFODELIVERY_CURR_MAX = 0x00001D06;

	public static final int URLACTION_INFODELIVERY_MAX = 0x00001DFF;

	/**
	 * Written for prompt settings of the ActiveX download actions in ProcessUrlAction.
	 */
	public static final int URLPOLICY_QUERY = 0x01;

	public static final int URLPOLICY_NOTIFY_ON_ALLOW = 0x10;

	public static final int URLPOLICY_NOTIFY_ON_DISALLOW = 0x20;

	public static final int URLPOLICY_LOG_ON_ALLOW = 0x40;

	public static final int URLPOLICY_LOG_ON_DISALLOW = 0x80;

	// IES security properties
	private IESecuritySettings inetSecuritySettings, localSecuritySettings,
			trustedSecuritySettings, restrictedSecuritySettings;

	private Map urlZoneMap;

	// Internal properties
	private boolean isDropTargetChanged;

	private int dropTargetAddress;

	private IDropTarget oldDropTarget;

	private int flags;

	private boolean bFlagsSet;

	private TranslateAcceleratorListener translateAcceleratorListener;

	/**
	 * Menu keyboard navigation state kept between TranslateAccelerator calls: the last key posted
	 * to the shell, and whether Left and Right still go to the menu.
	 */
	private MSG lastMsg;

	private boolean bKeepMenuKeyboard;

	private IESecurityManagerListener ieSecurityListener;

	/**
	 * Set exactly once in the static initializer and read through isMSJVMEnabled.
	 */
	private static final boolean msjvmEnabled;

	/**
	 * Shared by all sites: one menu handle loaded by LoadMenu and never reloaded.
	 */
	private static boolean isLoadMenu = false;

	private static int hMenu = 0;

	static final int IDM_ADDFAVORITES = 0x8D5;

	static final int IDM_SAVETARGET = 0x8DC;

	static final int IDM_PRINTTARGET = 0x8E1;

	static final int TPM_RETURNCMD = 0x100;

	static final int IDR_BROWSER_CONTEXT_MENU = 0x6041;

	private String PKG_Name;

	private String CLZ_Name;

	private Logger logger;

	/**
	 * Used from the UI thread and from download worker threads; each Vector method is synchronized
	 * on its own.
	 */
	Vector sameDownload;

	/**
	 * 0 until initIEOOPMsgHook saves the previous window procedure.
	 */
	private int oldWinProc;

	private Callback callback;

	/*
	 * MSJVM counts as enabled when its registry key exists and the
	 * JAVA_PLUGIN_WEBCONTROL_ENABLE environment variable is not set.
	 */
	static {

		boolean result = true;

		int[] phkResult = new int[1];
		// A missing key means MSJVM counts as disabled, and the environment check is skipped.
		int rc = OS
				.RegOpenKeyEx(OS.HKEY_CURRENT_USER, new TCHAR(0, "SOFTWARE\\Microsoft\\Java VM", true), //$NON-NLS-1$
						0, OS.KEY_READ, phkResult);

		if (rc != OS.ERROR_SUCCESS)
			result = false;

		if (result) {
			try {
				String osName = System.getProperty("os.name"); //$NON-NLS-1$

				// If on Win9X/ME generate a call to COMMAND.COM
				String command;
				// Windows 9x and Me use COMMAND.COM, other versions CMD. The output of set is
				// loaded as properties, so a line NAME=value adds the key.
				if (osName.startsWith("Windows 9") || osName.startsWith("Windows Me")) //$NON-NLS-1$ //$NON-NLS-2$
					command = "COMMAND.COM /C"; //$NON-NLS-1$
				else
					command = "CMD /C"; //$NON-NLS-1$

				Process process = Runtime.getRuntime().exec(
						command + " set JAVA_PLUGIN_WEBCONTROL_ENABLE"); //$NON-NLS-1$

				Properties prop = new Properties();
				prop.load(process.getInputStream());

				if (prop.containsKey("JAVA_PLUGIN_WEBCONTROL_ENABLE")) { //$NON-NLS-1$
					result = false;
				}

			} catch (IOException ioe) {
			}

		}

		// An IOException from running the command leaves result true; the context menu is loaded
		// afterwards, once for all sites.
		msjvmEnabled = result;
		LoadMenu();

	}

	/**
	 * Keys under which initIEOOPMsgHook stores a marker and an MSG on the Display.
	 */
	private static final String IEOOPHOOK = "IEOOP_HHOOK";

	private static final String IEOOPHOOKMSG = "IEOOP_HHOOK_MSG";

	/**
	 * Interface ID compared in QueryService before the download manager is handed out.
	 */
	public static final GUID IID_IDOWNLOADMANAGER = COMex
			.IIDFromString("{988934a4-064b-11d3-bb80-00104b35e7f9}"); //$NON-NLS-1$

	public static final GUID IID_IBindStatusCallback = COMex
			.IIDFromString("{79eac9c1-baf9-11ce-8c82-00aa004ba90b}"); //$NON-NLS-1$

}
