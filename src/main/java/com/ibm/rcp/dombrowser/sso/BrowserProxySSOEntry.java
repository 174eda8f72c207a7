package com.ibm.rcp.dombrowser.sso;

import org.eclipse.swt.browser.DOMBrowser;

/**
 * The single sign-on state of the secured system proxy, per mode: the in-process IE service and
 * the out-of-process IEOOP service each need the proxy credentials once. BrowserSSOUtil sets the
 * signed-on flags and counts the attempts; DOMBrowser resets them when a mode's service starts
 * anew.
 */
public class BrowserProxySSOEntry {

	/**
	 * Attempts per mode before giving up until the mode's service starts anew.
	 */
	private static final int MAX_ATTEMPTS = 3;

	public int IEServiceSSOAttemptedCount = 0;
	public int IEOOPServiceSSOAttemptedCount = 0;

	private boolean ssoedIEService = false;
	private boolean ssoedIEOOPService = false;

	BrowserProxySSOEntry() {
	}

	public boolean isSSOedIEService() {
		return ssoedIEService;
	}

	public void setSSOedIEService(boolean ssoed) {
		ssoedIEService = ssoed;
	}

	public boolean isSSOedIEOOPService() {
		return ssoedIEOOPService;
	}

	public void setSSOedIEOOPService(boolean ssoed) {
		ssoedIEOOPService = ssoed;
	}

	/**
	 * Gives the browser's mode the proxy credentials, unless it has them or has been tried too
	 * often.
	 * 
	 * @param browser the browser about to load the URL
	 * @param url the URL
	 */
	public void doSSO(DOMBrowser browser, String url) {
		if (browser.enabledJava2Applet()) {
			if (ssoedIEOOPService || IEOOPServiceSSOAttemptedCount >= MAX_ATTEMPTS)
				return;
		} else {
			if (ssoedIEService || IEServiceSSOAttemptedCount >= MAX_ATTEMPTS)
				return;
		}
		BrowserSSOUtil.ssoForProxyInThread(url, browser);
	}
}
