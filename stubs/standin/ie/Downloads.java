/*
 * Part of the stand-in for Internet Explorer's WebBrowser control: a response that is not a page
 * is handed to the host's IDownloadManager (QueryService on the site's IServiceProvider), with a
 * URL moniker whose GetDisplayName (slot 20) gives the URL from the COM task allocator. Where the
 * host has no download manager or answers INET_E_DEFAULT_ACTION, IE shows its own download
 * dialog; the stand-in has none and says so in the status text.
 */
package standin.ie;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IServiceProvider;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.win32.Memory;

final class Downloads {
	static final GUID IID_IDownloadManager = COM.IIDFromString("{988934a4-064b-11d3-bb80-00104b35e7f9}"); //$NON-NLS-1$

	private Downloads() {
	}

	/** IDownloadManager.Download for the URL; returns the host's answer, E_NOINTERFACE without a manager. */
	static int download(WebBrowserControl control, final String url) {
		int hr = COM.E_NOINTERFACE;
		int provider = control.siteInterface(COM.IIDIServiceProvider);
		int[] manager = new int[1];
		if (provider != 0) {
			hr = new IServiceProvider(provider).QueryService(IID_IDownloadManager, IID_IDownloadManager, manager);
			new IUnknown(provider).Release();
		}
		if (hr == COM.S_OK && manager[0] != 0) {
			final int[] self = {0, 1};
			self[0] = Memory.place(new Memory.Target() {
				public int vtbl(int index, int[] args) {
					switch (index) {
					case 0: {
						GUID iid = COM.readGUID(args[0]);
						boolean known = COM.IsEqualGUID(iid, COM.IIDIUnknown) || COM.IsEqualGUID(iid, COM.IIDIMoniker);
						COM.MoveMemory(args[1], new int[] {known ? self[0] : 0}, 4);
						if (known) self[1]++;
						return known ? COM.S_OK : COM.E_NOINTERFACE;
					}
					case 1: return ++self[1];
					case 2: return --self[1];
					case 20: COM.MoveMemory(args[2], new int[] {Memory.allocWideString(url)}, 4); return COM.S_OK;
					default: return COM.E_NOTIMPL;
					}
				}
			});
			try {
				hr = COM.VtblCall(3, manager[0], new int[] {self[0], 0, 0, 0, 0, 0, 0, 0});
			} finally {
				new IUnknown(manager[0]).Release();
				Memory.free(self[0]);
			}
		}
		if (manager[0] == 0 || hr == COM.INET_E_DEFAULT_ACTION) control.fire(WebBrowserControl.STATUSTEXTCHANGE, new short[] {WebBrowserControl.VT_BSTR}, new Object[] {"IE would show its own download dialog for " + url + "; the stand-in has none"}); //$NON-NLS-1$ //$NON-NLS-2$
		return hr;
	}
}
