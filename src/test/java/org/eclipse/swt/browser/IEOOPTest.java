/*
 * Runs the browser in IEOOP mode, where it works through a separate host process found through
 * registry entries under a fixed class id. install writes empty host files into the bundle's
 * native folder and registers them; uninstall ends the host and undoes both, and each test calls
 * it in finally. The first test checks proxy, cookie and basic authentication through the host
 * against what the local server receives. It also sends a key through the host, downloads a file
 * through the site's download manager, and shows that cleanupOnQuit stops the host. The second
 * test checks fallback to the classic browser without the host and cancelling a running download.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IServiceProvider;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.Registry;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.host.RcpHost;
import standin.ie.IEOOPHost;

/** IEOOP mode on the stand-in for the out-of-process IE host. */
class IEOOPTest {
	/** The class the host's /RegServer registered (fixed: DOMBrowser keeps the first one it finds). */
	static final String CLSID = "{3B1A5C2E-7D44-4E0B-9C61-2F8E0D7A9B13}"; //$NON-NLS-1$

	/** The bundle's native folder, where getJNIPath looks. */
	static File nativeDir() throws IOException {
		Pump.display();
		// Resolves the product bundle's root entry to a file path and appends the os/win32/x86
		// folder.
		return new File(FileLocator.resolve(Platform.getBundle(RcpHost.PRODUCT_BUNDLE).getEntry("/")).getPath(), "os/win32/x86"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The host's part: its files and its registration, as Windows would find them. */
	static void install() throws IOException {
		File dir = nativeDir(), exe = new File(dir, "IEOOP.exe"), dll = new File(dir, "tlogpsdll.dll"); //$NON-NLS-1$ //$NON-NLS-2$
		dir.mkdirs();
		// The files are created empty; only their paths are used here.
		exe.createNewFile();
		dll.createNewFile();
		// Spaces in the host's path become %20 to form the key name under IEOOP.Registry.
		String userId = exe.getPath().replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
		// Maps the host's path to its class id, and the next line maps that class id to the host
		// executable as a local server.
		Registry.setValue(Registry.HKEY_CURRENT_USER, "IEOOP.Registry\\" + userId + "\\CLSID", null, CLSID); //$NON-NLS-1$ //$NON-NLS-2$
		Registry.setValue(Registry.HKEY_CLASSES_ROOT, "CLSID\\" + CLSID + "\\LocalServer32", null, exe.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		Registry.setValue(Registry.HKEY_CLASSES_ROOT, "CLSID\\{7EBFDD80-AD18-11d3-A4C5-00C04F72D6B8}\\InProcServer32", null, dll.getPath()); //$NON-NLS-1$
	}

	static void uninstall(HttpServer server) throws IOException {
		// Ends the host before the server and registry it relies on are removed.
		DOMBrowser.cleanupOnQuit();
		server.stop(0);
		Registry.clear();
		WinInet.reset();
		File dir = nativeDir();
		new File(dir, "IEOOP.exe").delete(); //$NON-NLS-1$
		new File(dir, "tlogpsdll.dll").delete(); //$NON-NLS-1$
		// Deletes x86, win32 and os in turn; File.delete removes a directory only when it is
		// empty, so a folder that holds other files stays.
		for (int i = 0; i < 3; i++, dir = dir.getParentFile()) dir.delete();
	}

	/** Saves downloads to the file (deleted first). */
	static FileDownloadListener saveTo(final File file) {
		// Deleted first so the test can tell when the download creates the file and, after a
		// cancel, removes it.
		file.delete();
		return new FileDownloadListener() {
			public void handleEvent(FileDownloadEvent event) {
				event.setPath(file.getPath());
			}
		};
	}

	/** As the IE stand-in does with a file: Download on the IDownloadManager its site offers. */
	static void download(DOMBrowser browser, final String url) {
		int[] ppv = new int[1];
		// Asks the browser's client site for IServiceProvider, then for the download manager
		// service; ppv receives each interface in turn.
		new IUnknown(Pump.control(browser).getClientSite()).QueryInterface(COM.IIDIServiceProvider, ppv);
		new IServiceProvider(ppv[0]).QueryService(WebControlSite.IID_IDOWNLOADMANAGER, WebControlSite.IID_IDOWNLOADMANAGER, ppv);
		// A minimal moniker object: its vtable slot at index 20 writes a new wide string holding
		// url into args[2], and every call returns S_OK.
		int moniker = Memory.place(new Memory.Target() {
			public int vtbl(int index, int[] args) {
				if (index == 20) Memory.writeInt(args[2], Memory.allocWideString(url));
				return COM.S_OK;
			}
		});
		// Calls slot 3 of the download manager with the moniker followed by seven zero arguments.
		Memory.call(3, ppv[0], new int[] {moniker, 0, 0, 0, 0, 0, 0, 0});
	}

	/**
	 * Searches every shell of the display rather than the browser shell's children.
	 */
	static Shell progressWindow() {
		Shell[] shells = Pump.display().getShells();
		for (int i = 0; i < shells.length; i++) {
			if (DOMBrowserNLS.FileDownload_Title.equals(shells[i].getText())) return shells[i];
		}
		return null;
	}

	@Test
	void ieoopBrowserTalksToTheHost() throws Exception {
		final List requests = new ArrayList();
		HttpServer server = Pump.serve(new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Records the URI with the Cookie and Authorization headers of each request; an
				// absent header shows as null.
				requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + exchange.getRequestHeaders().getFirst("Authorization")); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] body = "<html><head><title>via host</title></head></html>".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				Pump.respond(exchange, "text/html", body); //$NON-NLS-1$
			}
		});
		final Display display = Pump.display();
		File file = new File(System.getProperty("java.io.tmpdir"), "ieoop-download.html"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			install();
			WebDOMBrowser browser = Pump.browser("IEOOP"); //$NON-NLS-1$
			assertTrue(browser.enabledJava2Applet());
			assertNotEquals(0, WebControlSite.IEOOP_processID);
			// The host reports a process id that is nonzero and matches the one WebControlSite
			// keeps.
			assertEquals(IEOOPHost.processId(), WebControlSite.IEOOP_processID);

			BrowserProxyInfo proxy = new BrowserProxyInfo();
			// Type 1 with the local server's address routes requests for ieoop.test to that
			// server.
			proxy.setProxyType(1);
			proxy.setProxy("127.0.0.1", server.getAddress().getPort()); //$NON-NLS-1$
			assertTrue(browser.setProxy(proxy));
			// setIECookie returns 1 here.
			assertEquals(1, browser.setIECookie("http://ieoop.test/", "k=v; path=/")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(browser.setBasicAuth("ieoop.test", 80, "/", false, "u", "p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// A second credential for the /a path, so the two page loads should carry different
			// Authorization headers.
			assertTrue(browser.setBasicAuthEx("ieoop.test", 80, "/a", false, "x", "y")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

			Pump.load(browser, "http://ieoop.test/page"); //$NON-NLS-1$
			Pump.load(browser, "http://ieoop.test/a/page"); //$NON-NLS-1$
			// Each request carried the cookie and the credential for its own path.
			assertEquals("[http://ieoop.test/page k=v Basic dTpw, http://ieoop.test/a/page k=v Basic eDp5]", requests.toString()); //$NON-NLS-1$
			assertEquals("http://ieoop.test/a/page", browser.getUrl()); //$NON-NLS-1$

			// a key on the site goes to its window procedure, then through the host back to the site's window
			final List keys = new ArrayList();
			Composite site = Pump.control(browser).getSite();
			site.addListener(SWT.KeyDown, new Listener() {
				public void handleEvent(Event event) {
					keys.add(Integer.valueOf(event.keyCode));
				}
			});
			Event key = new Event();
			key.keyCode = 'a';
			site.notifyListeners(SWT.KeyDown, key);
			// Nothing is delivered synchronously; the key reaches the site's listener only after
			// the round trip through the host.
			assertTrue(keys.isEmpty());
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return !keys.isEmpty();
				}
			});

			// a download with its progress window, then the completion message (closed with Esc)
			final String[] message = new String[1];
			browser.addFileDownloadListener(saveTo(file));
			download(browser, "http://ieoop.test/a/file"); //$NON-NLS-1$
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return progressWindow() != null;
				}
			});
			// Polls every 100 ms for the modal box through the display data key, keeps its message
			// and closes it by posting Esc down and up.
			display.timerExec(100, new Runnable() {
				public void run() {
					Object box = display.getData("org.eclipse.swt.internal.gtk.getModalDialog"); //$NON-NLS-1$
					if (box instanceof MessageBox) {
						message[0] = ((MessageBox) box).getMessage();
						Event esc = new Event();
						esc.keyCode = SWT.ESC;
						esc.type = SWT.KeyDown;
						display.post(esc);
						esc.type = SWT.KeyUp;
						display.post(esc);
					}
					// Keeps polling while no message has been seen or a dialog is still open.
					if (message[0] == null || box != null) display.timerExec(100, this);
				}
			});
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return message[0] != null && progressWindow() == null;
				}
			});
			assertEquals(DOMBrowserNLS.FileDownload_Completed, message[0]);
			// The saved file holds the page the server returned.
			assertTrue(new String(Files.readAllBytes(file.toPath())).contains("via host")); //$NON-NLS-1$

			// cleanupOnQuit ends the host: it answers no more
			DOMBrowser.cleanupOnQuit();
			assertEquals(0, WebControlSite.IEOOP_processID);
			assertEquals(0, IEOOPHost.processId());
			// After the host has ended, the key no longer comes back, so the list still holds only
			// the first 'a', key code 97.
			site.notifyListeners(SWT.KeyDown, key);
			Pump.idle(300);
			assertEquals("[97]", keys.toString()); //$NON-NLS-1$
			// Setting basic authentication fails once the host is gone.
			assertFalse(browser.setBasicAuth("ieoop.test", 80, "/", false, "u", "p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			browser.getShell().dispose();
		} finally {
			uninstall(server);
			file.delete();
		}
	}

	@Test
	void fallsBackToClassicAndCancelsDownloads() throws Exception {
		// Depends on the first test's uninstall having removed the host executable.
		assertFalse(new File(nativeDir(), "IEOOP.exe").exists()); //$NON-NLS-1$
		WebDOMBrowser browser = Pump.browser("IEOOP"); //$NON-NLS-1$
		// Without the host the browser falls back to the classic in-process control, which loads
		// and reads pages itself.
		assertFalse(browser.enabledJava2Applet());
		Pump.load(browser, Pump.page("ieoop-fallback.html", "<html><head><title>classic</title></head></html>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("classic", Pump.control(browser).getDocument().getTitle()); //$NON-NLS-1$
		browser.getShell().dispose();

		// Cancel in the progress window stops the host's download and drops the file
		final CountDownLatch cancelled = new CountDownLatch(1);
		HttpServer server = Pump.serve(new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// A length of 0 makes the response chunked; 100 bytes are sent, then the handler
				// waits up to 10 seconds for the latch, so the download stays in progress until
				// the test cancels it.
				exchange.sendResponseHeaders(200, 0);
				OutputStream out = exchange.getResponseBody();
				try {
					out.write(new byte[100]);
					out.flush();
					cancelled.await(10, TimeUnit.SECONDS);
					out.write(new byte[100]);
				} catch (InterruptedException e) {
				}
				out.close();
			}
		});
		final File file = new File(System.getProperty("java.io.tmpdir"), "ieoop-new/ieoop-cancel.bin"); //$NON-NLS-1$ //$NON-NLS-2$
		// Removes the folder, when empty, so the first download is refused for a missing folder.
		file.getParentFile().delete();
		try {
			install();
			browser = Pump.browser("IEOOP"); //$NON-NLS-1$
			assertTrue(browser.enabledJava2Applet());
			browser.addFileDownloadListener(saveTo(file));
			// A second listener vetoes any URL containing "veto".
			browser.addFileDownloadListener(new FileDownloadListener() {
				public void handleEvent(FileDownloadEvent event) {
					event.setDoit(event.getUrl().indexOf("veto") < 0); //$NON-NLS-1$
				}
			});
			// refused while the folder is missing; once it exists, the same download starts
			download(browser, "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.bin"); //$NON-NLS-1$ //$NON-NLS-2$
			// The refused request left nothing in sameDownload.
			assertTrue(((WebControlSite) browser.getIE().site).sameDownload.isEmpty());
			file.getParentFile().mkdir();
			download(browser, "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.bin"); //$NON-NLS-1$ //$NON-NLS-2$
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					// Waits until the download has created the file and its progress window is
					// open.
					return file.exists() && progressWindow() != null;
				}
			});
			// a refused request is no duplicate of the running download
			List notices = new ArrayList();
			// Closes and records any message box opened while the vetoed request is made.
			Runnable closer = ProxyTest.closeDialogs(notices);
			download(browser, "http://127.0.0.1:" + server.getAddress().getPort() + "/veto.bin"); //$NON-NLS-1$ //$NON-NLS-2$
			Pump.idle(300);
			Pump.display().timerExec(-1, closer);
			// A vetoed request for another URL brings no same-download notice.
			assertTrue(notices.isEmpty(), notices.toString());
			Shell window = progressWindow();
			((Button) window.getChildren()[2]).notifyListeners(SWT.Selection, new Event());
			// The Cancel button disposes the window at once.
			assertTrue(window.isDisposed());
			Pump.idle(100);
			// Releases the server handler so its thread can finish the response.
			cancelled.countDown();
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					// The cancelled download's partial file is removed.
					return !file.exists();
				}
			});
			browser.getShell().dispose();
		} finally {
			uninstall(server);
			// The file and then its folder are deleted, so the next run starts without the folder
			// again.
			file.delete();
			file.getParentFile().delete();
		}
	}
}
