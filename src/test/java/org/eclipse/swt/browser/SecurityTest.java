package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.Registry;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.ie.HtmlDocument;
import standin.ie.WebBrowserControl;

/** IE security zones, as DOMBrowser and WebControlSite apply them to what the IE stand-in asks. */
class SecurityTest {
	/**
	 * Key under HKEY_CURRENT_USER that set() prefixes; zone values live under Zones\<n> and
	 * URL-to-zone mappings under ZoneMap.
	 */
	static final String SETTINGS = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\"; //$NON-NLS-1$
	/**
	 * The form posts q=v to /sent, so a submit that goes through appears in requests as /sent?q=v;
	 * the input with id s is the button submit() clicks.
	 */
	static final String PAGE = "<html><body><script>var x = 1;</script>" //$NON-NLS-1$
			+ "<object classid=\"clsid:D27CDB6E-AE6D-11CF-96B8-444553540000\"></object><applet code=\"A.class\"></applet><iframe src=\"http://elsewhere.test/\"></iframe>" //$NON-NLS-1$
			+ "<form action=\"/sent\"><input name=\"q\" value=\"v\"><input type=\"submit\" id=\"s\"></form></body></html>"; //$NON-NLS-1$

	/**
	 * Request URIs in arrival order, appended by the server handler; tests compare its toString
	 * with the expected sequence.
	 */
	final List requests = new ArrayList();
	HttpServer server;
	DOMBrowser browser;

	/**
	 * Starts the server and a new MSIE DOMBrowser and returns the page URL on the server's port;
	 * it loads nothing itself.
	 */
	String start() throws IOException {
		server = Pump.serve(new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().toString());
				byte[] body = PAGE.getBytes("UTF-8"); //$NON-NLS-1$
				Pump.respond(exchange, "text/html", body); //$NON-NLS-1$
			}
		});
		browser = Pump.browser("MSIE"); //$NON-NLS-1$
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/page"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterEach
	void cleanUp() {
		// The null checks cover a test that failed before start() ran.
		if (server != null) server.stop(0);
		if (browser != null) browser.getShell().dispose();
		// Clearing the registry and WinInet state keeps one test's zone values, mappings and proxy
		// from reaching the next.
		Registry.clear();
		WinInet.reset();
	}

	static void set(String key, String name, Object value) {
		Registry.setValue(Registry.HKEY_CURRENT_USER, SETTINGS + key, name, value);
	}

	/**
	 * With a URL it loads the page first; with null it only rereads the current list, so a test
	 * can see what a submit added without reloading. The result is the normal names in the
	 * control's order, e.g. [script, applet].
	 */
	String blocked(String url) {
		if (url != null) Pump.load(browser, url);
		List names = new ArrayList();
		List blocked = Pump.control(browser).getSecurity().getBlocked();
		for (int i = 0; i < blocked.size(); i++) names.add(((Element) blocked.get(i)).normalName());
		return names.toString();
	}

	void submit() {
		// Waits until the browser shell is the active shell before clicking the submit button,
		// then idles 300 ms so any resulting request can reach the server before the caller reads
		// requests.
		browser.getShell().forceActive();
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return Pump.display().getActiveShell() == browser.getShell();
			}
		});
		HtmlDocument doc = Pump.control(browser).getDocument();
		doc.click(doc.getDom().getElementById("s")); //$NON-NLS-1$
		Pump.idle(300);
	}

	@Test
	void zoneSettingsDecideWhatAPageRunsAndSubmits() throws Exception {
		set("Zones\\3", "1400", Integer.valueOf(3)); //$NON-NLS-1$ //$NON-NLS-2$
		set("Zones\\3", "1200", Integer.valueOf(0)); //$NON-NLS-1$ //$NON-NLS-2$
		set("Zones\\3", "1601", Integer.valueOf(3)); //$NON-NLS-1$ //$NON-NLS-2$
		set("Zones\\3", "1607", Integer.valueOf(3)); //$NON-NLS-1$ //$NON-NLS-2$
		String url = start();
		// The object is the one embedded element not blocked under these values; the applet stays
		// blocked in every check of this test.
		assertEquals("[script, applet, iframe]", blocked(url)); //$NON-NLS-1$

		submit();
		// The submit was refused: only the page request is recorded, and form joins the blocked
		// list.
		assertEquals("[/page]", requests.toString()); //$NON-NLS-1$
		assertEquals("[script, applet, iframe, form]", blocked(null)); //$NON-NLS-1$

		IESecuritySettings settings = browser.getInetSecuritySettings();
		// Returns 0 and writes 0 into value 1601 of Zones\3, which the next assertion reads back;
		// the following submit then reaches /sent.
		assertEquals(0, settings.setAllowFormSubmitWithReg(DOMBrowser.INET_ZONE, IESecuritySettings.TYPE_ENABLE));
		assertEquals(Integer.valueOf(0), Registry.getValue(Registry.HKEY_CURRENT_USER, SETTINGS + "Zones\\3", "1601")); //$NON-NLS-1$ //$NON-NLS-2$
		submit();
		assertEquals("[/page, /sent?q=v]", requests.toString()); //$NON-NLS-1$

		set("Zones\\3", "1400", Integer.valueOf(0)); //$NON-NLS-1$ //$NON-NLS-2$
		set("Zones\\3", "1200", Integer.valueOf(3)); //$NON-NLS-1$ //$NON-NLS-2$
		set("Zones\\3", "1C00", Integer.valueOf(0x20000)); //$NON-NLS-1$ //$NON-NLS-2$
		// After 1C00 is set to 0x20000 the default settings report JAVA_MEDIUM_SAFETY, and with
		// the other two values swapped the reload blocks the object instead of the script.
		assertEquals(IESecuritySettings.JAVA_MEDIUM_SAFETY, ((IESecuritySettings) browser.getDefaultSecuritySettings()).getJavaPermission());
		assertEquals("[object, applet, iframe]", blocked(url)); //$NON-NLS-1$
	}

	@Test
	void zoneMapFromDomainsRangesAndLocalhost() throws Exception {
		// The same value goes to zones 1, 2 and 4 but not 3, so a page's script is blocked only
		// where its URL maps to one of those zones.
		for (int zone = 1; zone <= 4; zone++) if (zone != 3) set("Zones\\" + zone, "1400", Integer.valueOf(3)); //$NON-NLS-1$ //$NON-NLS-2$
		set("ZoneMap\\Domains\\trusted.test\\*", "http", Integer.valueOf(2)); //$NON-NLS-1$ //$NON-NLS-2$
		set("ZoneMap\\Ranges\\Range1", ":Range", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		set("ZoneMap\\Ranges\\Range1", "http", Integer.valueOf(4)); //$NON-NLS-1$ //$NON-NLS-2$
		String url = start();
		// Routes requests through the local server as proxy so the .test host names get the same
		// page.
		WinInet.SetProxy(null, "127.0.0.1:" + server.getAddress().getPort(), null); //$NON-NLS-1$
		// The Domains entry maps http on trusted.test subdomains to zone 2, so the script is
		// blocked there.
		assertEquals("[script, applet]", blocked("http://www.trusted.test/")); //$NON-NLS-1$ //$NON-NLS-2$
		// An unmapped host keeps its script, and its iframe is not blocked either, as zone 3 has
		// no values in this test.
		assertEquals("[applet]", blocked("http://www.other.test/")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[script, applet]", blocked(url)); //$NON-NLS-1$
		assertEquals("[script, applet]", blocked(url.replace("127.0.0.1", "localhost"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Presses the button of the prompt dialog once it shows (from its event loop), ticking its check box or not. */
	static void answer(final boolean check, final String button) {
		final Display display = Pump.display();
		// Polling stops 5 seconds after the call, so a dialog that never shows leaves no timer
		// behind.
		final long end = System.currentTimeMillis() + 5000;
		display.timerExec(100, new Runnable() {
			public void run() {
				// The first shell whose title matches the prompt title is acted on and polling
				// ends.
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (!DOMBrowserNLS.Prompt_Dialog_Title.equals(shells[i].getText())) continue;
					final Shell dialog = shells[i];
					final Control[] children = dialog.getChildren();
					display.asyncExec(new Runnable() {
						public void run() {
							for (int j = 0; j < children.length; j++) {
								// Every check box takes the given state before any button is
								// pressed, so the state is set when the button's selection
								// listener runs.
								if ((children[j].getStyle() & SWT.CHECK) != 0) ((Button) children[j]).setSelection(check);
							}
							for (int j = 0; j < children.length; j++) {
								if (children[j] instanceof Button && button.equals(((Button) children[j]).getText())) {
									// Only the first button whose text equals the label gets a
									// Selection event; the loop ends there.
									children[j].notifyListeners(SWT.Selection, new Event());
									return;
								}
							}
							// No button matched the label, so the dialog is closed without an
							// answer.
							dialog.dispose();
						}
					});
					return;
				}
				// Reschedules the same runnable every 100 ms until the dialog shows or the
				// deadline passes.
				if (System.currentTimeMillis() < end) display.timerExec(100, this);
			}
		});
	}

	@Test
	void promptDialogDecidesAndWritesTheRegistry() throws Exception {
		set("Zones\\3", "1601", Integer.valueOf(IESecuritySettings.TYPE_PROMPT)); //$NON-NLS-1$ //$NON-NLS-2$
		String url = start();
		Pump.load(browser, url);
		// No, without the check box: the submit is refused and form is added to the blocked list.
		answer(false, DOMBrowserNLS.Prompt_Dialog_No);
		submit();
		assertEquals("[/page]", requests.toString()); //$NON-NLS-1$
		assertEquals("[applet, form]", blocked(null)); //$NON-NLS-1$

		// Continue without the check box lets this submit through and stores
		// SETTING_PROMPT_NOT_SHOW_AGAIN in the value.
		answer(false, DOMBrowserNLS.Prompt_Dialog_Continue);
		submit();
		assertEquals(Integer.valueOf(IESecuritySettings.SETTING_PROMPT_NOT_SHOW_AGAIN), Registry.getValue(Registry.HKEY_CURRENT_USER, SETTINGS + "Zones\\3", "1601")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[/page, /sent?q=v]", requests.toString()); //$NON-NLS-1$

		// Continue with the check box ticked stores TYPE_ENABLE in the value.
		answer(true, DOMBrowserNLS.Prompt_Dialog_Continue);
		submit();
		assertEquals(Integer.valueOf(IESecuritySettings.TYPE_ENABLE), Registry.getValue(Registry.HKEY_CURRENT_USER, SETTINGS + "Zones\\3", "1601")); //$NON-NLS-1$ //$NON-NLS-2$
		// No answer() is armed: with TYPE_ENABLE stored this submit passes without a dialog,
		// giving four requests, and no shell with the prompt title remains.
		submit();
		assertEquals(4, requests.size());
		Shell[] shells = Pump.display().getShells();
		for (int i = 0; i < shells.length; i++) assertFalse(DOMBrowserNLS.Prompt_Dialog_Title.equals(shells[i].getText()));
	}

	@Test
	void listenersHearTheChecksAndAManagerReplacesTheAnswers() throws Exception {
		String url = start();
		final List ids = new ArrayList();
		final IESecuritySettings settings = browser.getInetSecuritySettings();
		// Records each event id in order; on id 8 it turns scripts off through the same settings
		// object, so the page's script comes out blocked on this very load.
		settings.addSecurityListener(new IESecurityListener() {
			public void handleEvent(IESecurityEvent event) {
				ids.add(Integer.valueOf(event.getId()));
				if (event.getId() == 8) settings.setAllowScript(false);
			}
		});
		assertEquals("[script, applet]", blocked(url)); //$NON-NLS-1$
		// The ids raised during the single load above, in order.
		assertEquals("[8, 3, 10, 6]", ids.toString()); //$NON-NLS-1$
		// After cross-domain data access is turned off, the site's ProcessUrlAction for that
		// action returns S_OK and writes 3 into the 4-byte policy buffer.
		settings.setAccessDataSourcesAcrossDomains(false);
		int pPolicy = Memory.alloc(4);
		assertEquals(COM.S_OK, ((WebControlSite) browser.getIE().site).ProcessUrlAction(Memory.allocWideString(url), WebControlSite.URLACTION_CROSS_DOMAIN_DATA, pPolicy, 4, 0, 0, 0, 0));
		assertEquals(3, Memory.readInt(pPolicy));

		final List asked = new ArrayList();
		((WebControlSite) browser.getIE().site).setIeSecurityListener(new IESecurityManagerListener() {
			public int SetSecuritySite(int pSite) {
				return COM.INET_E_DEFAULT_ACTION;
			}

			public int GetSecuritySite(int ppSite) {
				return COM.INET_E_DEFAULT_ACTION;
			}

			public int MapUrlToZone(int pwszUrl, int pdwZone, int dwFlags) {
				Memory.writeInt(pdwZone, 4);
				return COM.S_OK;
			}

			public int GetSecurityId(int pwszUrl, int pbSecurityId, int pcbSecurityId, int dwReserved) {
				return COM.INET_E_DEFAULT_ACTION;
			}

			public int ProcessUrlAction(int pwszUrl, int dwAction, int pPolicy, int cbPolicy, int pContext, int cbContext, int dwFlags, int dwReserved) {
				asked.add(Integer.toHexString(dwAction) + (pContext == 0 ? "" : " " + COM.readGUID(pContext).Data1)); //$NON-NLS-1$ //$NON-NLS-2$
				// Deferring only this action leaves the object to the site's own decision, which
				// the check below shows as the one blocked element.
				if (dwAction == WebControlSite.URLACTION_ACTIVEX_RUN) return COM.INET_E_DEFAULT_ACTION;
				Memory.writeInt(pPolicy, 0);
				return COM.S_OK;
			}

			public int QueryCustomPolicy(int pwszUrl, int guidKey, int ppPolicy, int pcbPolicy, int pContext, int cbContext, int dwReserved) {
				return COM.INET_E_DEFAULT_ACTION;
			}

			public int SetZoneMapping(int dwZone, int lpszPattern, int dwFlags) {
				return COM.INET_E_DEFAULT_ACTION;
			}

			public int GetZoneMappings(int dwZone, int ppenumString, int dwFlags) {
				return COM.INET_E_DEFAULT_ACTION;
			}
		});
		ids.clear();
		assertEquals("[object]", blocked(url)); //$NON-NLS-1$
		// The ActiveX action arrives with the object's class id as context, seen by its Data1, and
		// the security listener hears no events during this load.
		assertEquals("[1400, 1200 " + 0xD27CDB6E + ", 1605, 1607]", asked.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(ids.isEmpty());
	}

	@Test
	void scriptErrorsAreSuppressedUnlessShown() throws Exception {
		String url = start();
		Pump.load(browser, url);
		final List ids = new ArrayList();
		IESecuritySettings settings = browser.getInetSecuritySettings();
		settings.addSecurityListener(new IESecurityListener() {
			public void handleEvent(IESecurityEvent event) {
				ids.add(Integer.valueOf(event.getId()));
			}
		});
		WebBrowserControl control = Pump.control(browser);
		// While script errors are not shown the control gets false; after
		// setShowScriptErrors(true) it gets true and keeps only the shown message, and each error
		// raises event 11.
		assertFalse(control.scriptError("suppressed")); //$NON-NLS-1$
		settings.setShowScriptErrors(true);
		assertTrue(control.scriptError("shown")); //$NON-NLS-1$
		assertEquals("[shown]", control.getSecurity().getScriptErrors().toString()); //$NON-NLS-1$
		assertEquals("[11, 11]", ids.toString()); //$NON-NLS-1$
	}

	@Test
	void ambientFlagsAndDropTargetReachTheControl() throws Exception {
		String url = start();
		// DLCTL_OFFLINE set before the load keeps the control from fetching, so the server sees no
		// request; clearing the flags lets the next load through.
		browser.setAmbientControlFlags(DOMBrowser.DLCTL_OFFLINE);
		assertEquals(DOMBrowser.DLCTL_OFFLINE, browser.getAmbientControlFlags());
		Pump.load(browser, url);
		assertTrue(requests.isEmpty());
		browser.setAmbientControlFlags(0);
		// A COMObject with only the three IUnknown slots supplies an address the site hands on as
		// drop target; the control reports that same address.
		int target = new org.eclipse.swt.internal.ole.win32.COMObject(new int[] {2, 0, 0}).getAddress();
		((WebControlSite) browser.getIE().site).setDropTargetAddress(target);
		Pump.load(browser, url);
		assertEquals(1, requests.size());
		assertEquals(target, Pump.control(browser).getDropTarget());
	}
}
