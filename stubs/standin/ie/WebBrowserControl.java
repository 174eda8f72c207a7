/*
 * Stand-in for Internet Explorer's WebBrowser control (ProgID "Shell.Explorer"). It lives in the
 * simulated address space like the real control: its automation (IWebBrowser2), IOleObject,
 * IOleCommandTarget, IServiceProvider and IOleControl are COM objects at addresses. It loads
 * about:blank, file: and http(s): pages (java.net through WinInet's proxy, cookie and credential
 * state), parses them into an HtmlDocument, keeps a travel log, and fires DWebBrowserEvents2 to the
 * sinks its site advised: BeforeNavigate2 synchronously inside Navigate, the rest later through the
 * display, as IE does. Nothing is painted: there is no renderer.
 */
package standin.ie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.ITravelLogStg;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class WebBrowserControl {
	public static final GUID IIDIWebBrowser2 = COM.IIDFromString("{D30C1661-CDAF-11D0-8A3E-00C04FC9E26E}"); //$NON-NLS-1$
	static final int DISPID_AMBIENT_DLCONTROL = -5512;
	static final int DISPID_READYSTATE = -525;
	static final int DLCTL_OFFLINE = 0x80000000;

	static final int BEFORENAVIGATE2 = 250, NAVIGATECOMPLETE2 = 252, DOCUMENTCOMPLETE = 259, TITLECHANGE = 113,
			PROGRESSCHANGE = 108, STATUSTEXTCHANGE = 102, COMMANDSTATECHANGE = 105, NEWWINDOW2 = 251,
			WINDOWCLOSING = 263, ONVISIBLE = 254, ONTOOLBAR = 255, ONMENUBAR = 256, ONSTATUSBAR = 257,
			WINDOWSETLEFT = 264, WINDOWSETTOP = 265, WINDOWSETWIDTH = 266, WINDOWSETHEIGHT = 267;

	static final short VT_EMPTY = 0, VT_I4 = 3, VT_BSTR = 8, VT_DISPATCH = 9, VT_BOOL = 11, VT_BYREF = 0x4000;

	/** The automation's members by name, with their DISPIDs. */
	private static final Map IDS = new HashMap();
	static {
		Object[] names = {"GoBack", Integer.valueOf(100), "GoForward", Integer.valueOf(101), "GoHome", Integer.valueOf(102), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Navigate", Integer.valueOf(104), "Refresh", Integer.valueOf(-550), "Stop", Integer.valueOf(106), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Document", Integer.valueOf(203), "Type", Integer.valueOf(205), "LocationName", Integer.valueOf(210), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"LocationURL", Integer.valueOf(211), "Busy", Integer.valueOf(212), "Visible", Integer.valueOf(402), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"StatusBar", Integer.valueOf(403), "ToolBar", Integer.valueOf(405), "MenuBar", Integer.valueOf(406), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Silent", Integer.valueOf(552), "AddressBar", Integer.valueOf(555), "ReadyState", Integer.valueOf(DISPID_READYSTATE)}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < names.length; i += 2) IDS.put(((String) names[i]).toLowerCase(), names[i + 1]);
	}
	/** Navigate's parameters by name, with their positions. */
	private static final String[] NAVIGATE_PARAMS = {"url", "flags", "targetframename", "postdata", "headers"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private final Display display;
	private final int dispatch, oleObject, commandTarget, serviceProvider, oleControl, travelLog;
	private int refCount = 1;
	private Composite site;
	private int clientSite;
	private final List eventSinks = new ArrayList();
	private final List propertySinks = new ArrayList();

	private HtmlDocument document;
	private String locationURL = ""; //$NON-NLS-1$
	private int readyState = 0;
	private int loadCount;
	private boolean silent, visible = true, addressBar = true, menuBar = true, statusBar = true, toolBar = true;
	private int dlControl;
	private int dropTarget;
	/** IE's own drop target; with no drag and drop here, it only counts references. */
	private final int ownDropTarget = Memory.place(new Memory.Target() {
		public int vtbl(int index, int[] args) {
			return index < 3 ? unknown(index, args) : COM.E_NOTIMPL;
		}
	});
	private final Security security = new Security(this);

	/** The travel log: entries {url, title}, and the index of the current one. */
	private final List history = new ArrayList();
	private int current = -1;
	private final Commands commands = new Commands(this);

	public WebBrowserControl() {
		display = Display.getCurrent();
		dispatch = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				switch (index) {
				case 3: COM.MoveMemory(args[0], new int[] {0}, 4); return COM.S_OK;
				case 4: return COM.E_NOTIMPL;
				case 5: return getIDsOfNames(args[1], args[2], args[4]);
				case 6: return invoke(args[0], args[3], args[4], args[5]);
				default: return unknown(index, args);
				}
			}
		});
		oleObject = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				switch (index) {
				case 3: clientSite = args[0]; if (clientSite != 0) dlControl = readAmbientDLControl(); return COM.S_OK;
				case 5: return COM.S_OK;
				case 6: stop(); return COM.S_OK;
				case 11: return COM.S_OK;
				default: return index < 3 ? unknown(index, args) : COM.E_NOTIMPL;
				}
			}
		});
		commandTarget = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				switch (index) {
				case 3: return commands.queryStatus(args[0], args[1], args[2]);
				case 4: return commands.exec(args[0], args[1], args[2], args[3], args[4]);
				default: return unknown(index, args);
				}
			}
		});
		serviceProvider = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index != 3) return unknown(index, args);
				GUID service = COM.readGUID(args[0]);
				if (COM.IsEqualGUID(service, ITravelLogStg.SID_STravelLogCursor)) return unknown(0, new int[] {args[1], args[2]});
				COM.MoveMemory(args[2], new int[1], 4);
				return COM.E_NOINTERFACE;
			}
		});
		oleControl = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index == 5) {
					if (args[0] == DISPID_AMBIENT_DLCONTROL) dlControl = readAmbientDLControl();
					return COM.S_OK;
				}
				return index < 3 ? unknown(index, args) : COM.E_NOTIMPL;
			}
		});
		travelLog = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				switch (index) {
				case 4: return travelTo(args[0]);
				case 7: return travelCount(args[0], args[1]);
				case 9: return relativeEntry(args[0], args[1]);
				default: return index < 3 ? unknown(index, args) : COM.E_NOTIMPL;
				}
			}
		});
	}

	/** IUnknown of every interface of the control: one identity, counted references. */
	int unknown(int index, int[] args) {
		switch (index) {
		case 0: {
			GUID iid = COM.readGUID(args[0]);
			int address = 0;
			if (COM.IsEqualGUID(iid, COM.IIDIUnknown) || COM.IsEqualGUID(iid, COM.IIDIDispatch) || COM.IsEqualGUID(iid, IIDIWebBrowser2)) address = dispatch;
			else if (COM.IsEqualGUID(iid, COM.IIDIOleObject)) address = oleObject;
			else if (COM.IsEqualGUID(iid, COM.IIDIOleCommandTarget)) address = commandTarget;
			else if (COM.IsEqualGUID(iid, COM.IIDIServiceProvider)) address = serviceProvider;
			else if (COM.IsEqualGUID(iid, COM.IIDIOleControl)) address = oleControl;
			else if (COM.IsEqualGUID(iid, ITravelLogStg.IIDITravelLogStg)) address = travelLog;
			COM.MoveMemory(args[1], new int[] {address}, 4);
			if (address == 0) return COM.E_NOINTERFACE;
			refCount++;
			return COM.S_OK;
		}
		case 1: return ++refCount;
		case 2: return --refCount;
		default: return COM.E_NOTIMPL;
		}
	}

	public Display getDisplay() {
		return display;
	}

	public int getDispatchAddress() {
		return dispatch;
	}

	public String getLocationURL() {
		return locationURL;
	}

	public HtmlDocument getDocument() {
		return document;
	}

	/** The current page as HTML, or the empty string before any. */
	public String getHtml() {
		return document == null ? "" : document.getHtml(); //$NON-NLS-1$
	}

	/** The site's client-site address, 0 once the site let go. */
	public int getClientSite() {
		return clientSite;
	}

	/** The print, print preview and page setup requests: {Integer command, Integer options, Variant2 input or null}. */
	public List getPrintRequests() {
		return commands.printed;
	}

	/** The security checks of the control's pages: what they blocked, the script errors reported. */
	public Security getSecurity() {
		return security;
	}

	/** The drop target in use: the one the site's GetDropTarget gave for the current document, else 0. */
	public int getDropTarget() {
		return dropTarget;
	}

	/** As a document is activated, IE offers its own drop target to the site's GetDropTarget and uses the one it gets. */
	private void askDropTarget() {
		dropTarget = 0;
		int handler = siteInterface(COM.IIDIDocHostUIHandler);
		if (handler == 0) return;
		int ppDropTarget = Memory.alloc(4);
		try {
			if (COM.VtblCall(14, handler, new int[] {ownDropTarget, ppDropTarget}) == COM.S_OK) dropTarget = Memory.readInt(ppDropTarget);
		} finally {
			Memory.free(ppDropTarget);
			new IUnknown(handler).Release();
		}
	}

	/** The site's widget, where the keys a person types arrive. */
	public Composite getSite() {
		return site;
	}

	void advise(int eventSink, int propertySink, Composite site) {
		this.site = site;
		new KeyInput(this, site);
		eventSinks.add(Integer.valueOf(eventSink));
		propertySinks.add(Integer.valueOf(propertySink));
	}

	void unadvise(int eventSink, int propertySink) {
		eventSinks.remove(Integer.valueOf(eventSink));
		propertySinks.remove(Integer.valueOf(propertySink));
	}

	/** QueryInterface on the site; returns the interface address (with a reference) or 0. */
	int siteInterface(GUID iid) {
		if (clientSite == 0) return 0;
		int[] ppv = new int[1];
		return new IUnknown(clientSite).QueryInterface(iid, ppv) == COM.S_OK ? ppv[0] : 0;
	}

	private int readAmbientDLControl() {
		int ambient = siteInterface(COM.IIDIDispatch);
		if (ambient == 0) return 0;
		int params = Memory.alloc(16);
		int result = Memory.alloc(Variant.sizeof);
		try {
			int rc = COM.VtblCall(6, ambient, new int[] {DISPID_AMBIENT_DLCONTROL, 0, 0, COM.DISPATCH_PROPERTYGET, params, result, 0, 0});
			return rc == COM.S_OK && Memory.readShort(result) == VT_I4 ? Memory.readInt(result + 8) : 0;
		} finally {
			new IUnknown(ambient).Release();
			Memory.free(params);
			Memory.free(result);
		}
	}

	// IDispatch

	private int getIDsOfNames(int rgszNames, int cNames, int rgDispId) {
		int rc = COM.S_OK;
		String member = null;
		for (int i = 0; i < cNames; i++) {
			String name = Memory.readWideString(Memory.readInt(rgszNames + 4 * i)).toLowerCase();
			int id = -1;
			if (i == 0) {
				member = name;
				Integer known = (Integer) IDS.get(name);
				if (known != null) id = known.intValue();
			} else if ("navigate".equals(member)) { //$NON-NLS-1$
				for (int p = 0; p < NAVIGATE_PARAMS.length; p++) if (NAVIGATE_PARAMS[p].equals(name)) id = p;
			}
			if (id == -1) rc = COM.DISP_E_UNKNOWNNAME;
			Memory.writeInt(rgDispId + 4 * i, id);
		}
		return rc;
	}

	private static void setResult(int pVarResult, short vt, int value) {
		if (pVarResult == 0) return;
		Memory.writeShort(pVarResult, vt);
		if (vt == VT_BOOL) Memory.writeShort(pVarResult + 8, (short) value);
		else Memory.writeInt(pVarResult + 8, value);
	}

	private static void setResult(int pVarResult, String value) {
		setResult(pVarResult, VT_BSTR, COM.SysAllocString(value.toCharArray()));
	}

	private static short bool(boolean b) {
		return b ? (short) -1 : 0;
	}

	private int invoke(int dispId, int wFlags, int pDispParams, int pVarResult) {
		org.eclipse.swt.ole.win32.Variant[] args = org.eclipse.swt.ole.win32.Variant2.readArguments(pDispParams);
		int[] named = org.eclipse.swt.ole.win32.Variant2.readNamedIds(pDispParams);
		try {
			if ((wFlags & COM.DISPATCH_PROPERTYPUT) != 0) {
				if (args.length < 1) return COM.E_INVALIDARG;
				boolean b = args[0].getBoolean();
				switch (dispId) {
				case 552: silent = b; break;
				case 402: visible = b; break;
				case 403: statusBar = b; break;
				case 405: toolBar = b; break;
				case 406: menuBar = b; break;
				case 555: addressBar = b; break;
				default: return COM.DISP_E_MEMBERNOTFOUND;
				}
				return COM.S_OK;
			}
			switch (dispId) {
			case 100: return goBack() ? COM.S_OK : COM.E_FAIL;
			case 101: return goForward() ? COM.S_OK : COM.E_FAIL;
			case 102: goHome(); return COM.S_OK;
			case 104: {
				String url = null;
				for (int i = 0; i < args.length; i++) {
					int position = i < named.length ? named[i] : i;
					if (position == 0) url = args[i].getString();
				}
				if (url == null) return COM.E_INVALIDARG;
				navigate(url);
				return COM.S_OK;
			}
			case -550: refresh(); return COM.S_OK;
			case 106: stop(); return COM.S_OK;
			case 203:
				if (document == null) setResult(pVarResult, VT_EMPTY, 0);
				else {
					new IUnknown(document.getAddress()).AddRef();
					setResult(pVarResult, VT_DISPATCH, document.getAddress());
				}
				return COM.S_OK;
			case 205: setResult(pVarResult, "HTML Document"); return COM.S_OK; //$NON-NLS-1$
			case 210: setResult(pVarResult, document == null ? "" : document.getTitle()); return COM.S_OK; //$NON-NLS-1$
			case 211: setResult(pVarResult, locationURL); return COM.S_OK;
			case 212: setResult(pVarResult, VT_BOOL, bool(readyState != 0 && readyState < 4)); return COM.S_OK;
			case DISPID_READYSTATE: setResult(pVarResult, VT_I4, readyState); return COM.S_OK;
			case 552: setResult(pVarResult, VT_BOOL, bool(silent)); return COM.S_OK;
			case 402: setResult(pVarResult, VT_BOOL, bool(visible)); return COM.S_OK;
			case 403: setResult(pVarResult, VT_BOOL, bool(statusBar)); return COM.S_OK;
			case 405: setResult(pVarResult, VT_BOOL, bool(toolBar)); return COM.S_OK;
			case 406: setResult(pVarResult, VT_BOOL, bool(menuBar)); return COM.S_OK;
			case 555: setResult(pVarResult, VT_BOOL, bool(addressBar)); return COM.S_OK;
			default: return COM.DISP_E_MEMBERNOTFOUND;
			}
		} finally {
			for (int i = 0; i < args.length; i++) args[i].dispose();
		}
	}

	// events

	/**
	 * Fires an event to every advised sink: vts and values in parameter order; BSTR values are
	 * strings, freed afterwards.
	 */
	void fire(int dispId, short[] vts, Object[] values) {
		int n = vts.length;
		int params = Memory.alloc(16);
		int rgvarg = n == 0 ? 0 : Memory.alloc(Variant.sizeof * n);
		Memory.writeInt(params, rgvarg);
		Memory.writeInt(params + 8, n);
		for (int i = 0; i < n; i++) {
			int p = rgvarg + Variant.sizeof * (n - 1 - i);
			Memory.writeShort(p, vts[i]);
			if (vts[i] == VT_BSTR) Memory.writeInt(p + 8, COM.SysAllocString(((String) values[i]).toCharArray()));
			else if (vts[i] == VT_BOOL) Memory.writeShort(p + 8, bool(((Boolean) values[i]).booleanValue()));
			else Memory.writeInt(p + 8, ((Integer) values[i]).intValue());
		}
		try {
			Object[] sinks = eventSinks.toArray();
			for (int i = 0; i < sinks.length; i++) {
				COM.VtblCall(6, ((Integer) sinks[i]).intValue(), new int[] {dispId, 0, 0, COM.DISPATCH_METHOD, params, 0, 0, 0});
			}
		} finally {
			for (int i = 0; i < n; i++) {
				int p = rgvarg + Variant.sizeof * i;
				if (Memory.readShort(p) == VT_BSTR) COM.SysFreeString(Memory.readInt(p + 8));
			}
			Memory.free(rgvarg);
			Memory.free(params);
		}
	}

	void firePropertyChanged(int dispId) {
		Object[] sinks = propertySinks.toArray();
		for (int i = 0; i < sinks.length; i++) COM.VtblCall(3, ((Integer) sinks[i]).intValue(), new int[] {dispId});
	}

	private void fireText(int dispId, String text) {
		fire(dispId, new short[] {VT_BSTR}, new Object[] {text});
	}

	/** BeforeNavigate2; returns true when a sink cancelled the navigation. */
	private boolean fireBeforeNavigate(String url) {
		int cancel = Memory.alloc(2);
		try {
			fire(BEFORENAVIGATE2, new short[] {VT_DISPATCH, VT_BSTR, VT_I4, VT_BSTR, VT_EMPTY, VT_BSTR, (short) (VT_BYREF | VT_BOOL)},
					new Object[] {Integer.valueOf(dispatch), url, Integer.valueOf(0), "", Integer.valueOf(0), "", Integer.valueOf(cancel)}); //$NON-NLS-1$ //$NON-NLS-2$
			return Memory.readShort(cancel) != 0;
		} finally {
			Memory.free(cancel);
		}
	}

	// navigation

	/** A page fetched by the loader thread. */
	static class Page {
		String url, referrer;
		String contentType;
		byte[] body;
		String charset;
		IOException error;
	}

	public void navigate(String url) {
		navigate(url, null);
	}

	/** A navigation from a page (a followed link or a submitted form) sends that page's URL as the referrer. */
	public void navigate(String url, String referrer) {
		navigate(url, -1, false, referrer);
	}

	/** travelTo: the travel-log index this navigation goes to, or -1 for a new entry. */
	private void navigate(final String url, final int travelTo, final boolean refresh, final String referrer) {
		if (!refresh && fireBeforeNavigate(url)) return;
		final int load = ++loadCount;
		readyState = 1;
		firePropertyChanged(DISPID_READYSTATE);
		Thread loader = new Thread("IE stand-in loader") { //$NON-NLS-1$
			public void run() {
				final Page page = fetch(url, (dlControl & DLCTL_OFFLINE) != 0, referrer);
				if (!display.isDisposed()) {
					display.asyncExec(new Runnable() {
						public void run() {
							complete(load, page, travelTo, refresh);
						}
					});
				}
			}
		};
		loader.setDaemon(true);
		loader.start();
	}

	/** Offline (the site's DLCTL_OFFLINE): nothing but about: and file: pages load. */
	static Page fetch(String url, boolean offline, String referrer) {
		Page page = new Page();
		page.url = url;
		page.referrer = referrer;
		try {
			if (url.toLowerCase().startsWith("about:")) { //$NON-NLS-1$
				page.contentType = "text/html"; //$NON-NLS-1$
				page.body = new byte[0];
				return page;
			}
			URL u = new URL(url);
			if (offline && !"file".equalsIgnoreCase(u.getProtocol())) throw new IOException("offline: " + url); //$NON-NLS-1$ //$NON-NLS-2$
			URLConnection connection = "file".equalsIgnoreCase(u.getProtocol()) ? u.openConnection() : WinInet.connect(u, referrer); //$NON-NLS-1$
			InputStream in;
			try {
				in = connection.getInputStream();
			} catch (IOException e) {
				in = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getErrorStream() : null;
				if (in == null) throw e;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			in.close();
			page.body = out.toByteArray();
			page.url = connection.getURL().toString();
			if ("file".equalsIgnoreCase(u.getProtocol())) page.url = url; //$NON-NLS-1$
			String type = connection.getContentType();
			if (type == null || type.startsWith("content/unknown")) type = URLConnection.guessContentTypeFromName(u.getPath()); //$NON-NLS-1$
			if (type == null) type = "application/octet-stream"; //$NON-NLS-1$
			int cs = type.toLowerCase().indexOf("charset="); //$NON-NLS-1$
			if (cs >= 0) page.charset = type.substring(cs + 8).trim();
			page.contentType = type.toLowerCase();
		} catch (IOException e) {
			page.error = e;
		}
		return page;
	}

	private static String escape(String text) {
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	private String htmlOf(Page page) {
		if (page.error != null) {
			return "<html><head><title>Cannot find server</title></head><body>The page cannot be displayed: " + escape(String.valueOf(page.error.getMessage())) + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		String charset = page.charset == null ? "UTF-8" : page.charset; //$NON-NLS-1$
		String text;
		try {
			text = new String(page.body, charset);
		} catch (java.io.UnsupportedEncodingException e) {
			text = new String(page.body);
		}
		if (text.startsWith("\uFEFF")) text = text.substring(1); //$NON-NLS-1$
		if (page.contentType.indexOf("html") >= 0 || page.contentType.indexOf("xml") >= 0) return text; //$NON-NLS-1$ //$NON-NLS-2$
		if (page.contentType.startsWith("text/")) return "<html><body><pre>" + escape(text) + "</pre></body></html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return null;
	}

	private void complete(int load, Page page, int travelTo, boolean refresh) {
		if (load != loadCount) return;
		String html = htmlOf(page);
		if (html == null) {
			Downloads.download(this, page.url);
			readyState = 4;
			if (document != null) document.setReadyState("complete"); //$NON-NLS-1$
			firePropertyChanged(DISPID_READYSTATE);
			return;
		}
		if (document != null) document.dispose();
		document = new HtmlDocument(this, page.url, page.referrer, html);
		document.setReadyState("loading"); //$NON-NLS-1$
		locationURL = page.url;
		if (!refresh) {
			if (travelTo >= 0) {
				current = travelTo;
			} else {
				while (history.size() > current + 1) history.remove(history.size() - 1);
				history.add(new String[] {page.url, ""}); //$NON-NLS-1$
				current = history.size() - 1;
			}
		}
		fireText(STATUSTEXTCHANGE, page.url);
		fire(PROGRESSCHANGE, new short[] {VT_I4, VT_I4}, new Object[] {Integer.valueOf(50), Integer.valueOf(100)});
		if (!refresh) fire(NAVIGATECOMPLETE2, new short[] {VT_DISPATCH, VT_BSTR}, new Object[] {Integer.valueOf(dispatch), page.url});
		fire(COMMANDSTATECHANGE, new short[] {VT_I4, VT_BOOL}, new Object[] {Integer.valueOf(1), Boolean.valueOf(current < history.size() - 1)});
		fire(COMMANDSTATECHANGE, new short[] {VT_I4, VT_BOOL}, new Object[] {Integer.valueOf(2), Boolean.valueOf(current > 0)});
		documentReady(!refresh);
	}

	/** The document has its content: ready state, title and, unless refreshing, DocumentComplete. */
	private void documentReady(boolean documentComplete) {
		HtmlDocument doc = document;
		askDropTarget();
		security.check(doc);
		readyState = 3;
		doc.setReadyState("interactive"); //$NON-NLS-1$
		firePropertyChanged(DISPID_READYSTATE);
		if (doc != document) return;
		String title = doc.getTitle();
		if (current >= 0 && current < history.size()) ((String[]) history.get(current))[1] = title;
		fireText(TITLECHANGE, title == null || title.length() == 0 ? locationURL : title);
		readyState = 4;
		doc.setReadyState("complete"); //$NON-NLS-1$
		firePropertyChanged(DISPID_READYSTATE);
		if (doc != document) return;
		if (documentComplete) fire(DOCUMENTCOMPLETE, new short[] {VT_DISPATCH, VT_BSTR}, new Object[] {Integer.valueOf(dispatch), locationURL});
		fire(PROGRESSCHANGE, new short[] {VT_I4, VT_I4}, new Object[] {Integer.valueOf(100), Integer.valueOf(100)});
		fireText(STATUSTEXTCHANGE, "Done"); //$NON-NLS-1$
	}

	/** Called by the document once IPersistStreamInit.Load or open/write/close gave it new content. */
	public void documentLoaded(final HtmlDocument doc) {
		display.asyncExec(new Runnable() {
			public void run() {
				if (doc == document) documentReady(true);
			}
		});
	}

	/** The entry point for a script error of the page (no script engine here); returns whether it was reported. */
	public boolean scriptError(String message) {
		return security.scriptError(document, message);
	}

	/**
	 * The entry point for window.open and for a link whose target opens a new window: NewWindow2,
	 * then, in the browser the host handed back, the window's position, size and bars from the
	 * features ("left=10,width=300,toolbar=no"), the page and OnVisible. Returns false when the host
	 * cancelled or gave no browser: the stand-in has no window of its own to open.
	 */
	public boolean openWindow(String url, String features) {
		int ppDisp = Memory.alloc(4);
		int cancel = Memory.alloc(2);
		try {
			fire(NEWWINDOW2, new short[] {(short) (VT_BYREF | VT_DISPATCH), (short) (VT_BYREF | VT_BOOL)}, new Object[] {Integer.valueOf(ppDisp), Integer.valueOf(cancel)});
			WebBrowserControl window = Controls.browserAt(Memory.readInt(ppDisp));
			if (Memory.readShort(cancel) != 0 || window == null) return false;
			window.show(url, features);
			return true;
		} finally {
			Memory.free(ppDisp);
			Memory.free(cancel);
		}
	}

	private void show(String url, String features) {
		if (features != null) {
			Map values = new HashMap();
			String[] items = features.split(","); //$NON-NLS-1$
			for (int i = 0; i < items.length; i++) {
				int eq = items[i].indexOf('=');
				if (eq > 0) values.put(items[i].substring(0, eq).trim().toLowerCase(), items[i].substring(eq + 1).trim().toLowerCase());
			}
			String[] numbers = {"left", "top", "width", "height"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			int[] ids = {WINDOWSETLEFT, WINDOWSETTOP, WINDOWSETWIDTH, WINDOWSETHEIGHT};
			for (int i = 0; i < numbers.length; i++) {
				if (values.containsKey(numbers[i])) fire(ids[i], new short[] {VT_I4}, new Object[] {Integer.valueOf((String) values.get(numbers[i]))});
			}
			String[] bars = {"toolbar", "menubar", "status"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			int[] barIds = {ONTOOLBAR, ONMENUBAR, ONSTATUSBAR};
			for (int i = 0; i < bars.length; i++) {
				String v = (String) values.get(bars[i]);
				fire(barIds[i], new short[] {VT_BOOL}, new Object[] {Boolean.valueOf("yes".equals(v) || "1".equals(v))}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		navigate(url);
		fire(ONVISIBLE, new short[] {VT_BOOL}, new Object[] {Boolean.TRUE});
	}

	/**
	 * The entry point for window.close: WindowClosing; unless the host cancels, the control stops
	 * and hides, as its window would go away. Returns whether it closed.
	 */
	public boolean closeWindow() {
		int cancel = Memory.alloc(2);
		try {
			fire(WINDOWCLOSING, new short[] {VT_BOOL, (short) (VT_BYREF | VT_BOOL)}, new Object[] {Boolean.FALSE, Integer.valueOf(cancel)});
			if (Memory.readShort(cancel) != 0) return false;
		} finally {
			Memory.free(cancel);
		}
		stop();
		fire(ONVISIBLE, new short[] {VT_BOOL}, new Object[] {Boolean.FALSE});
		return true;
	}

	public void stop() {
		loadCount++;
		if (readyState != 0 && readyState < 4) {
			readyState = 4;
			if (document != null) document.setReadyState("complete"); //$NON-NLS-1$
			firePropertyChanged(DISPID_READYSTATE);
		}
	}

	public void refresh() {
		if (locationURL.length() > 0) navigate(locationURL, current, true, null);
	}

	public boolean goBack() {
		if (current <= 0) return false;
		navigate(((String[]) history.get(current - 1))[0], current - 1, false, null);
		return true;
	}

	public boolean goForward() {
		if (current >= history.size() - 1) return false;
		navigate(((String[]) history.get(current + 1))[0], current + 1, false, null);
		return true;
	}

	/** The start page in the registry, about:blank without one. */
	public void goHome() {
		String home = "about:blank"; //$NON-NLS-1$
		int[] key = new int[1];
		if (OS.RegOpenKeyEx(OS.HKEY_CURRENT_USER, new TCHAR(0, "Software\\Microsoft\\Internet Explorer\\Main", true), 0, OS.KEY_READ, key) == OS.ERROR_SUCCESS) { //$NON-NLS-1$
			TCHAR data = new TCHAR(0, 2048);
			int[] size = new int[] {data.length() * TCHAR.sizeof};
			if (OS.RegQueryValueEx(key[0], new TCHAR(0, "Start Page", true), 0, null, data, size) == OS.ERROR_SUCCESS) { //$NON-NLS-1$
				String page = data.toString(0, data.strlen());
				if (page.length() > 0) home = page;
			}
			OS.RegCloseKey(key[0]);
		}
		navigate(home);
	}

	// travel log

	/** An ITravelLogEntry (3 GetTitle, 4 GetURL) of a log record, handed out with one reference and freed at its last Release. */
	static class Entry implements Memory.Target {
		final String[] record;
		final int address;
		int refs = 1;

		Entry(String[] record) {
			this.record = record;
			address = Memory.place(this);
		}

		public int vtbl(int slot, int[] args) {
			switch (slot) {
			case 0: return COM.E_NOINTERFACE;
			case 1: return ++refs;
			case 2: if (--refs == 0) Memory.free(address); return refs;
			case 3:
			case 4:
				COM.MoveMemory(args[0], new int[] {Memory.allocWideString(record[slot == 4 ? 0 : 1])}, 4);
				return COM.S_OK;
			default: return COM.E_NOTIMPL;
			}
		}
	}

	private int relativeEntry(int offset, int ppEntry) {
		int index = current + offset;
		if (current < 0 || index < 0 || index >= history.size()) {
			COM.MoveMemory(ppEntry, new int[1], 4);
			return COM.E_FAIL;
		}
		COM.MoveMemory(ppEntry, new int[] {new Entry((String[]) history.get(index)).address}, 4);
		return COM.S_OK;
	}

	private int travelCount(int flags, int pcEntries) {
		int count = 0;
		if ((flags & 0x10) != 0) count += Math.max(current, 0);
		if ((flags & 0x20) != 0) count += Math.max(history.size() - 1 - current, 0);
		if ((flags & 0x01) != 0 && current >= 0) count++;
		COM.MoveMemory(pcEntries, new int[] {count}, 4);
		return COM.S_OK;
	}

	private int travelTo(int entry) {
		Memory.Target target = Memory.target(entry);
		int i = target instanceof Entry ? history.indexOf(((Entry) target).record) : -1;
		if (i < 0) return COM.E_INVALIDARG;
		navigate(((String[]) history.get(i))[0], i, false, null);
		return COM.S_OK;
	}
}
