package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.internal.ole.win32.WinInet;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Cookies and basic-auth credentials set on DOMBrowser reach the server of a page. */
class CookieAuthTest {

	@Test
	void cookieAndBasicAuthReachTheServer() throws Exception {
		List requests = new ArrayList();
		HttpServer server = ProxyTest.serve(requests);
		int port = server.getAddress().getPort();
		String site = "http://127.0.0.1:" + port; //$NON-NLS-1$
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		try {
			assertEquals(1, browser.setIECookie(site + "/any", "seen=yes; path=/")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(browser.setBasicAuth("127.0.0.1", port, "/secret", false, "ann", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Pump.load(browser, site + "/secret/page"); //$NON-NLS-1$
			Pump.load(browser, site + "/open"); //$NON-NLS-1$
			assertTrue(browser.setBasicAuthEx("127.0.0.1", port, "/open", false, "bob", "pw2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Pump.load(browser, site + "/open"); //$NON-NLS-1$
			assertEquals("[/secret/page Basic YW5uOnB3 seen=yes, /open null seen=yes, /open Basic Ym9iOnB3Mg== seen=yes]", requests.toString()); //$NON-NLS-1$

			assertEquals(-1, browser.setIECookie(null, "a=b")); //$NON-NLS-1$
			assertEquals(-1, browser.setIECookie("", "a=b")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(-1, browser.setIECookie(site, null));
			assertEquals(0, browser.setIECookie("no url", "a=b")); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(browser.setBasicAuth(null, port, "/", false, "ann", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(browser.setBasicAuth("", port, "/", false, "ann", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertFalse(browser.setBasicAuth("127.0.0.1", -1, "/", false, "ann", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertFalse(browser.setBasicAuth("127.0.0.1", port, "/", false, null, "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(browser.setBasicAuth("127.0.0.1", port, "/", false, "ann", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(browser.setBasicAuthEx(null, port, "/", false, "ann", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(browser.setBasicAuthEx("127.0.0.1", -1, "/", false, "ann", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertTrue(browser.setBasicAuthEx("127.0.0.1", port, "/open", false, null, null)); //$NON-NLS-1$ //$NON-NLS-2$
			Pump.load(browser, site + "/open"); //$NON-NLS-1$
			assertEquals("/open null seen=yes", requests.get(3)); //$NON-NLS-1$
			assertEquals(4, requests.size());
		} finally {
			browser.getShell().dispose();
			WinInet.reset();
			server.stop(0);
		}
	}
}
