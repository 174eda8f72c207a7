package com.ibm.rcp.dombrowser.sso;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.browser.DOMBrowser;

/**
 * Keeps the single sign-on state of all browsers of this process: the entry for the secured
 * system proxy, one entry per server that has accounts, and per browser the accounts already used
 * to sign it on.
 */
public class BrowserSSOManager {

	private static final String PROXY_ACCOUNT = "PROXY.ACCOUNT"; //$NON-NLS-1$

	private static BrowserSSOManager instance;

	private boolean initialized = false;
	private boolean available = false;
	private BrowserProxySSOEntry proxySSOEntry;
	/**
	 * Server ("protocol://host:port") to BrowserSSOEntry.
	 */
	private Map ssoEntries = new HashMap();
	/**
	 * DOMBrowser to a map of Account to Boolean (whether the sign-on with it succeeded). Weak, so a
	 * disposed browser that is no longer referenced drops out.
	 */
	private Map browserMarks = new WeakHashMap();

	private BrowserSSOManager() {
	}

	public static synchronized BrowserSSOManager getInstance() {
		if (instance == null)
			instance = new BrowserSSOManager();
		return instance;
	}

	/**
	 * Starts the manager: sign-on is available when the platform has an accounts manager.
	 * 
	 * @param reinitialize whether to start over, forgetting the entries and marks, when already
	 *            started
	 * @return whether sign-on is available
	 */
	public synchronized boolean initBrowserSSOManager(boolean reinitialize) {
		if (initialized && !reinitialize)
			return available;
		proxySSOEntry = null;
		ssoEntries.clear();
		browserMarks.clear();
		available = AccountsManagerFactory.getAccountsManager() != null;
		initialized = true;
		return available;
	}

	/**
	 * Keeps the proxy entry while the system proxy is secured and the proxy account exists, and
	 * drops it otherwise. An entry that is kept keeps its sign-on state.
	 * 
	 * @param secured whether the system proxy asks for credentials
	 */
	public synchronized void updateProxySSOState(boolean secured) {
		AccountsManager manager = AccountsManagerFactory.getAccountsManager();
		if (secured && manager != null
				&& manager.getAccountByName(PROXY_ACCOUNT) != null) {
			if (proxySSOEntry == null)
				proxySSOEntry = new BrowserProxySSOEntry();
		} else {
			proxySSOEntry = null;
		}
	}

	/**
	 * @return the proxy entry, or null when the proxy needs no sign-on
	 */
	public synchronized BrowserProxySSOEntry getProxySSOEntry() {
		return proxySSOEntry;
	}

	/**
	 * @param url the URL about to be loaded
	 * @return the entry for the URL's server, or null when it has no accounts. The entry is kept
	 *         while the server's accounts stay the same.
	 */
	public synchronized BrowserSSOEntry getBrowserSSOEntry(String url) {
		List accounts = BrowserSSOUtil.getAccountListForUrl(url);
		if (accounts == null || accounts.isEmpty())
			return null;
		String server;
		try {
			URL u = new URL(url);
			int port = (u.getPort() == -1) ? u.getDefaultPort() : u.getPort();
			server = u.getProtocol().toLowerCase() + "://" + u.getHost().toLowerCase() + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (MalformedURLException e) {
			return null;
		}
		BrowserSSOEntry entry = (BrowserSSOEntry) ssoEntries.get(server);
		if (entry == null || !entry.getAccounts().equals(accounts)) {
			entry = new BrowserSSOEntry(accounts);
			ssoEntries.put(server, entry);
		}
		return entry;
	}

	/**
	 * @return whether the browser has been signed on with the account
	 */
	public synchronized boolean checkBrowserMark(DOMBrowser browser, Account account) {
		Map marks = (Map) browserMarks.get(browser);
		if (marks == null)
			return false;
		return Boolean.TRUE.equals(marks.get(account));
	}

	/**
	 * Records a sign-on of the browser with the account. A failed one is tried again later.
	 * 
	 * @param success whether the sign-on succeeded
	 */
	public synchronized void setBrowserMark(DOMBrowser browser, Account account, boolean success) {
		Map marks = (Map) browserMarks.get(browser);
		if (marks == null) {
			marks = new HashMap();
			browserMarks.put(browser, marks);
		}
		marks.put(account, Boolean.valueOf(success));
	}
}
