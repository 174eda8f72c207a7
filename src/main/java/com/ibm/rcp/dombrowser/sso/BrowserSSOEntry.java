package com.ibm.rcp.dombrowser.sso;

import com.ibm.rcp.accounts.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.browser.DOMBrowser;

/**
 * The single sign-on state of one server that has accounts. Credentials given to the browser
 * engine hold for every browser of a mode ("IE" in process, "IEOOP" out of process), so the
 * server counts as updated for a mode once a browser of that mode has been signed on with all of
 * the server's accounts.
 */
public class BrowserSSOEntry {

	private static final String MODE_IE = "IE"; //$NON-NLS-1$
	private static final String MODE_IEOOP = "IEOOP"; //$NON-NLS-1$

	private List accounts;
	private boolean ssoUpdatedIE = false;
	private boolean ssoUpdatedIEOOP = false;

	/**
	 * @param accounts the server's accounts
	 */
	BrowserSSOEntry(List accounts) {
		this.accounts = new ArrayList(accounts);
	}

	List getAccounts() {
		return accounts;
	}

	/**
	 * @param mode "IE" or "IEOOP"
	 * @return whether the server's accounts have been given to the browsers of that mode
	 */
	public boolean IsSSOUpdated(String mode) {
		if (MODE_IEOOP.equals(mode))
			return ssoUpdatedIEOOP;
		if (MODE_IE.equals(mode))
			return ssoUpdatedIE;
		return false;
	}

	/**
	 * Signs the browser on to the server with the accounts it has not yet been signed on with.
	 * 
	 * @param browser the browser about to load the URL
	 * @param url the URL
	 */
	public void doSSO(DOMBrowser browser, String url) {
		BrowserSSOUtil.ssoForUrl(browser, accounts, url);
		BrowserSSOManager manager = BrowserSSOManager.getInstance();
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			if (!manager.checkBrowserMark(browser, (Account) it.next()))
				return;
		}
		if (browser.enabledJava2Applet())
			ssoUpdatedIEOOP = true;
		else
			ssoUpdatedIE = true;
	}
}
