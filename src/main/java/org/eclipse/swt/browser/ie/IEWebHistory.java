package org.eclipse.swt.browser.ie;

import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.IWebHistory;

/**
 * The history of a DOMBrowser: its travel-log operations.
 */
public class IEWebHistory implements IWebHistory {

	private DOMBrowser browser;

	/**
	 * @param browser the browser whose history this is
	 */
	public IEWebHistory(DOMBrowser browser) {
		this.browser = browser;
	}

	public String[] initIEHistoryEntry(int nIndex) {
		return browser.initIEHistoryEntry(nIndex);
	}

	public void navigate() {
		browser.navigate();
	}

	public void releaseTLEntry() {
		browser.releaseTLEntry();
	}

	public int getBackListCount() {
		return browser.getBackListCount();
	}

	public int getForwardListCount() {
		return browser.getForwardListCount();
	}
}
