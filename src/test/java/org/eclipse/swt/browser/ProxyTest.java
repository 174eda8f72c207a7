/*
 * Checks how proxy settings reach a DOMBrowser's loads: the instance-scope preference node sets a
 * manual or automatic system proxy, and a browser can use its own proxy through setProxy.
 * WinInet.getProxySettings reports the result as an autoconfig URL, a proxy list and a bypass
 * list, in that order. Local servers record each request as URI, Authorization and Cookie, so a
 * proxied request shows the absolute URL while a direct one shows only the path. Preference
 * changes apply to the next load without a new browser. Each test clears the node and calls
 * WinInet.reset in finally.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The system proxy preferences and setProxy reach the pages the browser loads. */
class ProxyTest {

	/** A server (or proxy) on 127.0.0.1 recording "uri Authorization Cookie" of each request. */
	static HttpServer serve(final List requests) throws IOException {
		HttpServer server = Pump.serve(new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + exchange.getRequestHeaders().getFirst("Cookie")); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] body = "<html><head><title>served</title></head><body></body></html>".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				Pump.respond(exchange, "text/html", body); //$NON-NLS-1$
			}
		});
		return server;
	}

	static IEclipsePreferences prefs() {
		// ProxyTest and SSOTest both write to this preference node, and the asserted loads change
		// proxy as soon as it is written.
		return InstanceScope.INSTANCE.getNode("com.ibm.rcp.net.http"); //$NON-NLS-1$
	}

	/**
	 * Writes host, port and an optional bypass list before switching manual mode on. A null bypass
	 * leaves any existing value in place.
	 */
	static void manualProxy(int port, String bypass) {
		prefs().put("http.ProxyHost", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		prefs().putInt("http.ProxyPort", port); //$NON-NLS-1$
		if (bypass != null) prefs().put("http.nonProxyHosts", bypass); //$NON-NLS-1$
		prefs().putBoolean("http.manualProxyEnabled", true); //$NON-NLS-1$
	}

	static String last(List requests) {
		// Throws IndexOutOfBoundsException on an empty list.
		return (String) requests.get(requests.size() - 1);
	}

	@Test
	void systemProxyPreferencesAndSetProxyRouteTheLoads() throws Exception {
		List viaProxy = new ArrayList(), viaProxy2 = new ArrayList(), direct = new ArrayList();
		// Three servers on free ports. The proxied host names end in .invalid, so only a request
		// sent to the proxy can get an answer.
		HttpServer proxy = serve(viaProxy), proxy2 = serve(viaProxy2), server = serve(direct);
		int port = server.getAddress().getPort();
		try {
			manualProxy(proxy.getAddress().getPort(), "localhost|127.0.0.1"); //$NON-NLS-1$
			DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
			Pump.load(browser, "http://proxied.invalid/one"); //$NON-NLS-1$
			assertEquals("[http://proxied.invalid/one null null]", viaProxy.toString()); //$NON-NLS-1$
			assertEquals("served", browser.getDocument().getTitle()); //$NON-NLS-1$
			Pump.load(browser, "http://127.0.0.1:" + port + "/bypassed"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("[/bypassed null null]", direct.toString()); //$NON-NLS-1$

			// Changing only the port sends the next load to proxy2.
			prefs().putInt("http.ProxyPort", proxy2.getAddress().getPort()); //$NON-NLS-1$
			Pump.load(browser, "http://proxied.invalid/two"); //$NON-NLS-1$
			assertEquals("[http://proxied.invalid/two null null]", viaProxy2.toString()); //$NON-NLS-1$
			prefs().remove("http.ProxyHost"); //$NON-NLS-1$
			// With the host removed, the system proxy reports all three parts as null. The host is
			// written back for the following steps.
			assertEquals("[null, null, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$
			prefs().put("http.ProxyHost", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$

			// With this data set, the browser ignores later preference changes: after the port
			// points back at proxy, /three still goes through proxy2.
			browser.setData("HasOwnProxy", "True"); //$NON-NLS-1$ //$NON-NLS-2$
			prefs().putInt("http.ProxyPort", proxy.getAddress().getPort()); //$NON-NLS-1$
			Pump.load(browser, "http://proxied.invalid/three"); //$NON-NLS-1$
			assertEquals("http://proxied.invalid/three null null", last(viaProxy2)); //$NON-NLS-1$

			BrowserProxyInfo own = new BrowserProxyInfo();
			own.setProxyType(1);
			// Type 1 with a single proxy for every protocol. localhost is not bypassed here, so
			// /four goes through the proxy even though the preferences bypass it.
			own.setProxy("127.0.0.1", proxy.getAddress().getPort()); //$NON-NLS-1$
			assertTrue(browser.setProxy(own));
			Pump.load(browser, "http://localhost:" + port + "/four"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("http://localhost:" + port + "/four null null", last(viaProxy)); //$NON-NLS-1$ //$NON-NLS-2$
			// An empty BrowserProxyInfo makes loads go direct. viaProxy then holds only /one and
			// /four, hence size 2.
			assertTrue(browser.setProxy(new BrowserProxyInfo()));
			Pump.load(browser, "http://localhost:" + port + "/five"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("/five null null", last(direct)); //$NON-NLS-1$
			assertEquals(2, viaProxy.size());
			browser.getShell().dispose();
		} finally {
			prefs().clear();
			WinInet.reset();
			proxy.stop(0);
			proxy2.stop(0);
			server.stop(0);
		}
	}

	/** Closes the GTK message dialogs SWT's MessageBox runs, recording their texts. */
	static Runnable closeDialogs(final List seen) {
		// Every 50 ms, walks the GTK top-level windows. For each visible message dialog it records
		// "text: secondary text" and emits "close". It then reschedules itself, so the dialog
		// never blocks the test; timerExec(-1, closer) cancels it.
		Runnable closer = new Runnable() {
			public void run() {
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long w = OS.g_list_data(l);
					// Skips windows that are not message dialogs or are hidden, so each dialog is
					// recorded once, while it is shown.
					if (!"GtkMessageDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false)) //$NON-NLS-1$
							|| !GTK.gtk_widget_get_visible(w)) continue;
					long[] text = new long[1], secondary = new long[1];
					// Reads the string property into text[0]. The trailing 0 ends g_object_get's
					// name/value list.
					OS.g_object_get(w, Converter.javaStringToCString("text"), text, 0); //$NON-NLS-1$
					OS.g_object_get(w, Converter.javaStringToCString("secondary-text"), secondary, 0); //$NON-NLS-1$
					seen.add(Converter.cCharPtrToJavaString(text[0], true) + ": " + Converter.cCharPtrToJavaString(secondary[0], true)); //$NON-NLS-1$
					OS.g_signal_emit_by_name(w, Converter.javaStringToCString("close")); //$NON-NLS-1$
				}
				// Frees the list returned by gtk_window_list_toplevels after the walk.
				OS.g_list_free(list);
				Pump.display().timerExec(50, this);
			}
		};
		Pump.display().timerExec(50, closer);
		return closer;
	}

	@Test
	void setProxyRulesAndPreferenceTypes() throws Exception {
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		List notices = new ArrayList();
		Runnable closer = closeDialogs(notices);
		try {
			// null is refused.
			assertFalse(browser.setProxy(null));
			BrowserProxyInfo info = new BrowserProxyInfo();
			info.setProxyType(1);
			info.setSocksProxy("k", 1080); //$NON-NLS-1$
			info.setSSLProxy("s", 443); //$NON-NLS-1$
			info.setGopherProxy("g", 70); //$NON-NLS-1$
			info.setFTPProxy("f", 21); //$NON-NLS-1$
			info.setHTTPPorxy("h", 80); //$NON-NLS-1$
			info.setProxyByPass("\" a | b \""); //$NON-NLS-1$
			assertTrue(browser.setProxy(info));
			// The per-protocol list comes out as http;ftp;gopher;ssl;socks, each host:port. The
			// quoted, "|"-separated bypass is trimmed to "a;b;".
			assertEquals("[null, h:80;f:21;g:70;s:443;k:1080, a;b;]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$
			// One proxy for all protocols replaces the per-protocol list, and an empty bypass is
			// reported as null.
			info.setProxy("all", 8080); //$NON-NLS-1$
			info.setProxyByPass(""); //$NON-NLS-1$
			assertTrue(browser.setProxy(info));
			assertEquals("[null, all:8080, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$

			info.setProxyType(2);
			assertFalse(browser.setProxy(info));
			info.setAutoconfigURL("file:///etc/proxy.pac"); //$NON-NLS-1$
			assertTrue(browser.setProxy(info));
			assertEquals("[file://etc/proxy.pac, null, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$
			info.setProxyType(4);
			assertTrue(browser.setProxy(info));
			info.setProxyType(3);
			// Type 4 is accepted and type 3 refused. The refused call leaves the previous settings
			// in place.
			assertFalse(browser.setProxy(info));
			assertEquals("[file://etc/proxy.pac, null, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$

			prefs().put("http.AutoProxyURL", "http://127.0.0.1/proxy.pac"); //$NON-NLS-1$ //$NON-NLS-2$
			prefs().putBoolean("http.autoProxyEnabled", true); //$NON-NLS-1$
			// Enabling the automatic proxy in preferences reports its URL. A later value that is
			// not a URL ("no url") leaves the previous one in effect.
			assertEquals("[http://127.0.0.1/proxy.pac, null, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$
			prefs().put("http.AutoProxyURL", "no url"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("[http://127.0.0.1/proxy.pac, null, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$

			prefs().putBoolean("http.browserSettingsEnabled", true); //$NON-NLS-1$
			// Turning browser settings on raises a restart notice, which the closer records and
			// closes.
			assertEquals("[Restart Needed: The new browser settings take effect after you restart the application.]", notices.toString()); //$NON-NLS-1$
			// Writing ProxyHost changes nothing reported here. Switching browser settings off and
			// on again raises a second notice.
			prefs().put("http.ProxyHost", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
			prefs().putBoolean("http.browserSettingsEnabled", false); //$NON-NLS-1$
			prefs().putBoolean("http.browserSettingsEnabled", true); //$NON-NLS-1$
			assertEquals(2, notices.size());
			assertEquals("[http://127.0.0.1/proxy.pac, null, null]", Arrays.asList(WinInet.getProxySettings()).toString()); //$NON-NLS-1$
		} finally {
			// Browser settings are switched off before the closer is cancelled, so any notice this
			// raises is still closed.
			prefs().putBoolean("http.browserSettingsEnabled", false); //$NON-NLS-1$
			Pump.display().timerExec(-1, closer);
			browser.getShell().dispose();
			prefs().clear();
			WinInet.reset();
		}
	}
}
