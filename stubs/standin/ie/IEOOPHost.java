/*
 * Stand-in for the out-of-process IE host, the program IEOOP.exe that COM starts for a class whose
 * HKEY_CLASSES_ROOT\CLSID\{...}\LocalServer32 names it. It hosts the IE stand-in and hands out that
 * control's interfaces as its own, except IOleObject, which it answers: SetHostNames commands '#'
 * proxy, '%' cookie or basic auth (applied to the wininet state its loads use), '*' download
 * control and '!' download path; GetExtent for its process id and a download's status; SetExtent
 * to cancel a download and for key messages, which go to the control's window. The control gets a
 * client site of the host's that hands on to the site, but with download control on offers the
 * host's IDownloadManager: a file is downloaded here once the site's MapUrlToZone, asked with
 * IEOOP_DOWNLOAD_EVENT_FROM_ISM + id, answered S_OK. Ended with kill (the stand-ins' JNI library,
 * built into target/native, serves DOMBrowser.killIEOOP with it), its IOleObject answers
 * RPC_E_DISCONNECTED past AddRef/Release and its downloads stop.
 */
package standin.ie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IMonikerNew;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.Registry;
import org.eclipse.swt.internal.win32.SIZE;

public final class IEOOPHost {
	static final int DOWNLOAD = 0x10000, KEY_MESSAGE = 0x20000, PROCESS_ID = 0x30000;
	static final int RPC_E_DISCONNECTED = 0x80010108;
	static final GUID IIDIDownloadManager = COM.IIDFromString("{988934A4-064B-11D3-BB80-00104B35E7F9}"); //$NON-NLS-1$
	private static volatile int processId;
	private static int launches;

	static {
		System.load(new File(new File(URLDecoder.decode(IEOOPHost.class.getProtectionDomain().getCodeSource().getLocation().getPath(), StandardCharsets.UTF_8)).getParentFile(), "native/libieoop.so").getPath()); //$NON-NLS-1$
	}

	final WebBrowserControl control = new WebBrowserControl();
	private final int process = processId;
	int oleObject;
	private int inner, hostSite, serviceProvider, downloadManager;
	private int clientSite, refCount = 1, downloads;
	private boolean downloadControl;
	private String downloadPath;
	/** Downloads by id: {bytes done, bytes expected, state: 0 running, 1 finished, 2 cancelled or failed}. */
	private final Map status = new HashMap();

	/** The host for a registered CLSID, its program started if it was not running; null when not registered. */
	static IEOOPHost create(String clsid) {
		Object server = clsid == null ? null : Registry.getValue(Registry.HKEY_CLASSES_ROOT, "CLSID\\" + clsid + "\\LocalServer32", null); //$NON-NLS-1$ //$NON-NLS-2$
		if (!(server instanceof String) || !new File((String) server).isFile()) return null;
		if (processId == 0) processId = 1000 + ++launches;
		return new IEOOPHost();
	}

	/** The running host program's process id, 0 when none runs. */
	public static int processId() {
		return processId;
	}

	/** Ends the host program with this process id, as killing the process does. */
	public static void kill(int pid) {
		if (pid == processId) processId = 0;
	}

	private IEOOPHost() {
		int[] ppv = new int[1];
		new IUnknown(control.getDispatchAddress()).QueryInterface(COM.IIDIOleObject, ppv);
		inner = ppv[0];
		oleObject = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index > 2 && process != processId) return RPC_E_DISCONNECTED;
				switch (index) {
				case 0: {
					GUID iid = COM.readGUID(args[0]);
					if (!COM.IsEqualGUID(iid, COM.IIDIUnknown) && !COM.IsEqualGUID(iid, COM.IIDIOleObject)) return control.unknown(0, args);
					COM.MoveMemory(args[1], new int[] {oleObject}, 4);
					refCount++;
					return COM.S_OK;
				}
				case 1: return ++refCount;
				case 2: return --refCount;
				case 3: clientSite = args[0]; return Memory.call(3, inner, new int[] {args[0] == 0 ? 0 : hostSite});
				case 5: return hostNames(Memory.readWideString(args[0]), Memory.readWideString(args[1]));
				case 17: return setExtent(args[0], Memory.readInt(args[1]), Memory.readInt(args[1] + 4), args);
				case 18: return getExtent(args[0], args);
				default: return Memory.call(index, inner, args);
				}
			}
		});
		hostSite = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index == 0 && COM.IsEqualGUID(COM.readGUID(args[0]), COM.IIDIServiceProvider)) {
					COM.MoveMemory(args[1], new int[] {serviceProvider}, 4);
					return COM.S_OK;
				}
				return index < 3 ? Memory.call(index, clientSite, args) : COM.E_NOTIMPL;
			}
		});
		serviceProvider = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index < 3) return index == 0 ? Memory.call(0, hostSite, args) : 1;
				if (downloadControl && COM.IsEqualGUID(COM.readGUID(args[1]), IIDIDownloadManager)) {
					COM.MoveMemory(args[2], new int[] {downloadManager}, 4);
					return COM.S_OK;
				}
				int site = siteInterface(COM.IIDIServiceProvider);
				if (site == 0) return COM.E_NOINTERFACE;
				int rc = Memory.call(3, site, args);
				new IUnknown(site).Release();
				return rc;
			}
		});
		downloadManager = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index < 3) return index == 0 ? Memory.call(0, serviceProvider, args) : 1;
				return download(args[0], args[1]);
			}
		});
	}

	private int siteInterface(GUID iid) {
		int[] ppv = new int[1];
		return clientSite != 0 && new IUnknown(clientSite).QueryInterface(iid, ppv) == COM.S_OK ? ppv[0] : 0;
	}

	private int hostNames(String app, String obj) {
		if (app == null || app.length() == 0) return COM.S_OK;
		String arg = app.substring(1);
		switch (app.charAt(0)) {
		case '#': return "$".equals(obj) ? WinInet.SetProxy(arg, null, null) : WinInet.SetProxy(null, arg, obj); //$NON-NLS-1$
		case '*': downloadControl = true; return COM.S_OK;
		case '!': downloadPath = arg; return COM.S_OK;
		case '%': {
			if (obj == null || !obj.startsWith(" >>") && !obj.startsWith(" ><")) return WinInet.setCookie(arg, obj); //$NON-NLS-1$ //$NON-NLS-2$
			String[] f = obj.substring(3).split(obj.substring(0, 3), -1);
			if (f.length != 5) return 0;
			int port = Integer.parseInt(f[0]), secure = Integer.parseInt(f[2]);
			String user = new String(Base64.getDecoder().decode(f[3])), password = new String(Base64.getDecoder().decode(f[4]));
			return obj.charAt(2) == '>' ? WinInet.SetBasicAuth(arg, port, f[1], secure, user, password) : WinInet.SetBasicAuthEx(arg, port, f[1], secure, user, password);
		}
		default: return COM.S_OK;
		}
	}

	private int[] state(int aspect) {
		synchronized (status) {
			return (int[]) status.get(Integer.valueOf(aspect - DOWNLOAD));
		}
	}

	private int getExtent(int aspect, int[] args) {
		int[] size = aspect == PROCESS_ID ? new int[] {processId, processId} : null;
		int[] state = state(aspect);
		if (state != null) {
			synchronized (state) {
				size = state[2] == 0 ? new int[] {state[0], Math.max(state[1], 0)} : new int[] {state[2], state[2]};
			}
		}
		if (size == null) return Memory.call(18, inner, args);
		COM.MoveMemory(args[1], size, SIZE.sizeof);
		return COM.S_OK;
	}

	private int setExtent(int aspect, int cx, int cy, int[] args) {
		if (aspect == KEY_MESSAGE) {
			/* past the site's own window procedure to the default one, which hands keys to the control */
			int message = (cy < 0 ? OS.WM_KEYUP : OS.WM_KEYDOWN) + ((cy & 0x20000000) != 0 ? OS.WM_SYSKEYDOWN - OS.WM_KEYDOWN : 0);
			long shell = control.getSite().getShell().handle;
			OS.CallWindowProc(OS.GetWindowLong(shell, OS.GWL_WNDPROC), control.getSite().handle, message, cx, cy);
			return COM.S_OK;
		}
		int[] state = state(aspect);
		if (state == null) return Memory.call(17, inner, args);
		synchronized (state) {
			if (cx == 2 && cy == 2 && state[2] == 0) state[2] = 2;
		}
		return COM.S_OK;
	}

	/** IDownloadManager.Download: asks the site, then downloads to the path it gave with '!'. */
	private int download(int pmk, int pbc) {
		int[] name = new int[1];
		new IMonikerNew(pmk).GetDisplayName(pbc, 0, name);
		final String url = Memory.readWideString(name[0]);
		COM.CoTaskMemFree(name[0]);
		int ism = siteInterface(COM.IIDIInternetSecurityManager);
		if (ism == 0) return COM.INET_E_DEFAULT_ACTION;
		int id = ++downloads;
		int pwszUrl = Memory.allocWideString(url), zone = Memory.alloc(4);
		int answer;
		try {
			Memory.writeInt(zone, COM.S_FALSE);
			Memory.call(5, ism, new int[] {pwszUrl, zone, DOWNLOAD + id});
			answer = Memory.readInt(zone);
		} finally {
			new IUnknown(ism).Release();
			Memory.free(pwszUrl);
			Memory.free(zone);
		}
		if (answer != COM.S_OK) return answer == COM.INET_E_DEFAULT_ACTION ? answer : COM.S_OK;
		final String path = downloadPath;
		final int[] state = new int[3];
		synchronized (status) {
			status.put(Integer.valueOf(id), state);
		}
		Thread thread = new Thread("IEOOP download " + id) { //$NON-NLS-1$
			public void run() {
				fetch(url, new File(path), state);
			}
		};
		thread.setDaemon(true);
		thread.start();
		return COM.S_OK;
	}

	void fetch(String url, File file, int[] state) {
		boolean done = false, written = false;
		try {
			URLConnection connection = WinInet.connect(new URL(url), null);
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				written = true;
				try {
					state[1] = (int) connection.getContentLengthLong();
					byte[] buffer = new byte[8192];
					for (int n; state[2] == 0 && process == processId && (n = in.read(buffer)) >= 0;) {
						out.write(buffer, 0, n);
						synchronized (state) {
							state[0] += n;
						}
					}
				} finally {
					out.close();
				}
				done = true;
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		synchronized (state) {
			state[2] = done && state[2] == 0 ? 1 : 2;
		}
		if (state[2] == 2 && written) file.delete();
	}
}
