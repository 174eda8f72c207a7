/*
 * Checks single sign-on before a DOMBrowser load. Accounts registered with the accounts manager
 * are matched to a URL's server, and their credentials go out with the next request as a Basic
 * Authorization header or a token cookie, or to a secure proxy. BrowserSSOManager keeps a mark per
 * browser and account once sign-on has run, so later loads in that browser go without it. Each
 * test uses ProxyTest's recording servers and preference helpers. In finally it removes its
 * accounts, re-initialises the manager and resets WinInet so that none of this carries into the
 * next test.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.internal.ole.win32.WinInet;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.dombrowser.sso.BrowserProxySSOEntry;
import com.ibm.rcp.dombrowser.sso.BrowserSSOManager;
import com.ibm.rcp.dombrowser.sso.BrowserSSOUtil;
import com.sun.net.httpserver.HttpServer;

/** Single sign-on with the platform's accounts before a DOMBrowser loads a page. */
class SSOTest {

	/**
	 * Registers the account at once, so any URL matching its server property signs on from then
	 * on. All accounts share the same user name and password unless a caller overrides them.
	 */
	static Account account(String name, String type, String authType, String server) {
		Account account = new Account(name, type, authType);
		account.setProperty("server", server); //$NON-NLS-1$
		account.setProperty("username", "ann"); //$NON-NLS-1$ //$NON-NLS-2$
		account.setProperty(Account.PASSWORD, "pw"); //$NON-NLS-1$
		accountsManager().addAccount(account);
		return account;
	}

	static AccountsManager accountsManager() {
		return AccountsManagerFactory.getAccountsManager();
	}

	@Test
	void signsOnWithHttpTokenAndProxyAccounts() throws Exception {
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		List requests = new ArrayList(), viaProxy = new ArrayList();
		HttpServer server = ProxyTest.serve(requests), proxy = ProxyTest.serve(viaProxy);
		String site = "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
		Account http = account("sso.http", "HTTP", "http", site); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final Account token = account("sso.token", "LTPA", "LtpaToken", site); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the token has expired; the sign-on service has renewed it by the next login
		token.setSsoTokens(new Cookie[] {new Cookie("127.0.0.1", "LtpaToken", "old", null, null, false) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			public boolean isExpired() {
				token.setSsoTokens(new Cookie[] {new Cookie("127.0.0.1", "LtpaToken", "t0k", null, null, false)}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return true;
			}
		}});
		// The proxy account is registered with the shared user name, which is then replaced. That
		// is why the proxy's Basic header differs from the site's.
		account("PROXY.ACCOUNT", "PROXY.BASIC", "basic", null).setProperty("username", "pat"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		try {
			// Both site accounts match, in registration order. about:blank and file URLs return
			// null, not an empty list.
			assertEquals(Arrays.asList(new Account[] {http, token}), BrowserSSOUtil.getAccountListForUrl(site + "/page")); //$NON-NLS-1$
			assertNull(BrowserSSOUtil.getAccountListForUrl("about:blank")); //$NON-NLS-1$
			assertNull(BrowserSSOUtil.getAccountListForUrl("file:///tmp/page.html")); //$NON-NLS-1$
			Pump.load(browser, site + "/search?q=owl"); //$NON-NLS-1$
			// One request carries both the Basic header and the renewed token, and both accounts
			// are then marked for this browser.
			assertEquals("[/search?q=owl Basic YW5uOnB3 LtpaToken=t0k]", requests.toString()); //$NON-NLS-1$
			assertTrue(BrowserSSOManager.getInstance().checkBrowserMark(browser, http));
			assertTrue(BrowserSSOManager.getInstance().checkBrowserMark(browser, token));
			// After WinInet.reset the marks remain, so sign-on is not repeated and /page goes out
			// with no credentials.
			WinInet.reset();
			Pump.load(browser, site + "/page"); //$NON-NLS-1$
			assertEquals("/page null null", requests.get(1)); //$NON-NLS-1$

			ProxyTest.manualProxy(proxy.getAddress().getPort(), null);
			// No bypass and a secure-proxy flag, so the load goes to the proxy with the proxy
			// account's Basic header, and the entry counts one sign-on attempt.
			ProxyTest.prefs().putBoolean("http.IsSecureProxy", true); //$NON-NLS-1$
			BrowserProxySSOEntry entry = BrowserSSOManager.getInstance().getProxySSOEntry();
			Pump.load(browser, "http://proxied.invalid/p"); //$NON-NLS-1$
			assertEquals("[http://proxied.invalid/p Basic cGF0OnB3 null]", viaProxy.toString()); //$NON-NLS-1$
			assertTrue(entry.isSSOedIEService());
			assertEquals(1, entry.IEServiceSSOAttemptedCount);
			Pump.load(browser, "http://proxied.invalid/q"); //$NON-NLS-1$
			// A second proxied load does not sign on again, so the count stays at 1.
			assertEquals(1, entry.IEServiceSSOAttemptedCount);
			// the next browser after the last one closed signs on to the proxy afresh
			browser.getShell().dispose();
			// A new browser opened after the only one closed finds the proxy entry reset: not
			// signed on, zero attempts.
			browser = Pump.browser("MSIE"); //$NON-NLS-1$
			assertFalse(entry.isSSOedIEService());
			assertEquals(0, entry.IEServiceSSOAttemptedCount);
		} finally {
			browser.getShell().dispose();
			ProxyTest.prefs().clear();
			accountsManager().removeAccount("sso.http"); //$NON-NLS-1$
			accountsManager().removeAccount("sso.token"); //$NON-NLS-1$
			accountsManager().removeAccount("PROXY.ACCOUNT"); //$NON-NLS-1$
			BrowserSSOManager.getInstance().initBrowserSSOManager(true);
			WinInet.reset();
			server.stop(0);
			proxy.stop(0);
		}
	}

	@Test
	void noManagerInvalidUrlAndMarkedAccountSkipSignOn() throws Exception {
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		List requests = new ArrayList();
		HttpServer server = ProxyTest.serve(requests);
		String site = "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
		Account http = account("sso.rules", "HTTP", "http", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		account("PROXY.ACCOUNT", "PROXY.BASIC", "basic", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Bundle accounts = Platform.getBundle("com.ibm.rcp.accounts"); //$NON-NLS-1$
		BrowserSSOManager manager = BrowserSSOManager.getInstance();
		try {
			// With the accounts bundle stopped, the manager cannot initialise. It finds no
			// accounts and no proxy entry, and the load goes out bare.
			accounts.stop();
			assertFalse(manager.initBrowserSSOManager(true));
			assertNull(BrowserSSOUtil.getAccountListForUrl(site));
			manager.updateProxySSOState(true);
			assertNull(manager.getProxySSOEntry());
			assertFalse(BrowserSSOUtil.ssoForProxyInThread(site, browser));
			Pump.load(browser, site + "/none"); //$NON-NLS-1$
			accounts.start();
			assertTrue(manager.initBrowserSSOManager(true));

			// about:blank and a string that is not a URL get no entry.
			assertNull(manager.getBrowserSSOEntry("about:blank")); //$NON-NLS-1$
			assertNull(manager.getBrowserSSOEntry("no url")); //$NON-NLS-1$
			List list = Arrays.asList(new Account[] {http});
			assertFalse(BrowserSSOUtil.ssoForUrl(browser, list, "ftp://127.0.0.1/")); //$NON-NLS-1$
			assertFalse(manager.checkBrowserMark(browser, http));

			// A manual mark makes ssoForUrl refuse, and /marked goes out bare.
			manager.setBrowserMark(browser, http, true);
			assertFalse(BrowserSSOUtil.ssoForUrl(browser, list, site + "/marked")); //$NON-NLS-1$
			Pump.load(browser, site + "/marked"); //$NON-NLS-1$
			// Once the mark is cleared, ssoForUrl signs on and sets the mark again. The
			// credentials it sets go out with /again.
			manager.setBrowserMark(browser, http, false);
			assertTrue(BrowserSSOUtil.ssoForUrl(browser, list, site));
			assertTrue(manager.checkBrowserMark(browser, http));
			Pump.load(browser, site + "/again"); //$NON-NLS-1$
			assertEquals("[/none null null, /marked null null, /again Basic YW5uOnB3 null]", requests.toString()); //$NON-NLS-1$
		} finally {
			if (accounts.getState() != Bundle.ACTIVE) accounts.start();
			browser.getShell().dispose();
			accountsManager().removeAccount("sso.rules"); //$NON-NLS-1$
			accountsManager().removeAccount("PROXY.ACCOUNT"); //$NON-NLS-1$
			manager.initBrowserSSOManager(true);
			WinInet.reset();
			server.stop(0);
		}
	}

	/** A token account whose sign-on takes the given time. */
	static Account slowToken(String name, final long millis) {
		// isExpired sleeps for the given time and reports not expired, which makes sign-on slow
		// without renewing the token.
		Account account = account(name, "LTPA", "LtpaToken", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		account.setSsoTokens(new Cookie[] {new Cookie("127.0.0.1", name, "v", null, null, false) { //$NON-NLS-1$ //$NON-NLS-2$
			public boolean isExpired() {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
				}
				return false;
			}
		}});
		return account;
	}

	@Test
	void workerPastTheTimeoutLeavesTheNextCallAlone() throws Exception {
		final DOMBrowser first = Pump.browser("MSIE"), second = Pump.browser("MSIE"); //$NON-NLS-1$ //$NON-NLS-2$
		final Account slow = slowToken("sso.slow", 6500), next = slowToken("sso.next", 1500); //$NON-NLS-1$ //$NON-NLS-2$
		final BrowserSSOManager manager = BrowserSSOManager.getInstance();
		try {
			// Port 9 URLs are never loaded; only ssoForUrl's result and the marks are checked. The
			// call returns true for the first browser even though its token check sleeps 6.5 s.
			assertTrue(BrowserSSOUtil.ssoForUrl(first, Arrays.asList(new Account[] {slow}), "http://127.0.0.1:9/one")); //$NON-NLS-1$
			assertTrue(BrowserSSOUtil.ssoForUrl(second, Arrays.asList(new Account[] {next}), "http://127.0.0.1:9/two")); //$NON-NLS-1$
			// The second call marks only its own browser and account. The slow sign-on has not
			// marked second for the slow account.
			assertTrue(manager.checkBrowserMark(second, next));
			assertFalse(manager.checkBrowserMark(second, slow));
			// The slow sign-on finishes later and marks the first browser. Pump.until's 10 s limit
			// leaves room for the 6.5 s sleep.
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return manager.checkBrowserMark(first, slow);
				}
			});
		} finally {
			first.getShell().dispose();
			second.getShell().dispose();
			accountsManager().removeAccount("sso.slow"); //$NON-NLS-1$
			accountsManager().removeAccount("sso.next"); //$NON-NLS-1$
			manager.initBrowserSSOManager(true);
			WinInet.reset();
		}
	}
}
