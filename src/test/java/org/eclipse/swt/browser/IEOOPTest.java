package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.eclipse.swt.internal.win32.Registry;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.host.RcpHost;
import standin.ie.IEOOPHost;

/** J13: IEOOP mode on the stand-in for the out-of-process IE host. */
class IEOOPTest {
	/** The class the host's /RegServer registered (fixed: DOMBrowser keeps the first one it finds). */
	static final String CLSID = "{3B1A5C2E-7D44-4E0B-9C61-2F8E0D7A9B13}"; //$NON-NLS-1$

	/** The bundle's native folder, where getJNIPath looks. */
	static File nativeDir() throws IOException {
		Pump.display();
		return new File(FileLocator.resolve(Platform.getBundle(RcpHost.PRODUCT_BUNDLE).getEntry("/")).getPath(), "os/win32/x86"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void ieoopBrowserTalksToTheHost() throws Exception {
		final List requests = new ArrayList();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		server.createContext("/", new HttpHandler() { //$NON-NLS-1$
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + exchange.getRequestHeaders().getFirst("Authorization")); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] body = "<html><head><title>via host</title></head></html>".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				exchange.getResponseHeaders().set("Content-Type", "text/html"); //$NON-NLS-1$ //$NON-NLS-2$
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		File dir = nativeDir();
		File exe = new File(dir, "IEOOP.exe"), dll = new File(dir, "tlogpsdll.dll"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// the host's part: its files and its registration, as Windows would find them
			dir.mkdirs();
			exe.createNewFile();
			dll.createNewFile();
			String userId = exe.getPath().replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
			Registry.setValue(Registry.HKEY_CURRENT_USER, "IEOOP.Registry\\" + userId + "\\CLSID", null, CLSID); //$NON-NLS-1$ //$NON-NLS-2$
			Registry.setValue(Registry.HKEY_CLASSES_ROOT, "CLSID\\" + CLSID + "\\LocalServer32", null, exe.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
			Registry.setValue(Registry.HKEY_CLASSES_ROOT, "CLSID\\{7EBFDD80-AD18-11d3-A4C5-00C04F72D6B8}\\InProcServer32", null, dll.getPath()); //$NON-NLS-1$

			WebDOMBrowser browser = Pump.browser("IEOOP"); //$NON-NLS-1$
			assertTrue(browser.enabledJava2Applet());
			assertNotEquals(0, WebControlSite.IEOOP_processID);
			assertEquals(IEOOPHost.processId(), WebControlSite.IEOOP_processID);

			BrowserProxyInfo proxy = new BrowserProxyInfo();
			proxy.setProxyType(1);
			proxy.setProxy("127.0.0.1", server.getAddress().getPort()); //$NON-NLS-1$
			assertTrue(browser.setProxy(proxy));
			assertEquals(1, browser.setIECookie("http://ieoop.test/", "k=v; path=/")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(browser.setBasicAuth("ieoop.test", 80, "/", false, "u", "p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertTrue(browser.setBasicAuthEx("ieoop.test", 80, "/a", false, "x", "y")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

			Pump.load(browser, "http://ieoop.test/page"); //$NON-NLS-1$
			Pump.load(browser, "http://ieoop.test/a/page"); //$NON-NLS-1$
			assertEquals("[http://ieoop.test/page k=v Basic dTpw, http://ieoop.test/a/page k=v Basic eDp5]", requests.toString()); //$NON-NLS-1$
			assertEquals("http://ieoop.test/a/page", browser.getUrl()); //$NON-NLS-1$
			browser.getShell().dispose();
		} finally {
			server.stop(0);
			Registry.clear();
			WinInet.reset();
			WebControlSite.IEOOP_processID = 0;
			exe.delete();
			dll.delete();
			dir.delete();
			dir.getParentFile().delete();
			dir.getParentFile().getParentFile().delete();
		}
	}

	@Test
	void fallsBackToClassicWithoutTheHost() throws Exception {
		assertFalse(new File(nativeDir(), "IEOOP.exe").exists()); //$NON-NLS-1$
		WebDOMBrowser browser = Pump.browser("IEOOP"); //$NON-NLS-1$
		assertFalse(browser.enabledJava2Applet());
		Pump.load(browser, Pump.page("ieoop-fallback.html", "<html><head><title>classic</title></head></html>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("classic", Pump.control(browser).getDocument().getTitle()); //$NON-NLS-1$
		browser.getShell().dispose();
	}
}
