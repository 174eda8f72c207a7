package org.eclipse.swt.browser.ie;

import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.IWebHistory;

/**
 * The history of a DOMBrowser, read from and moved through its travel log.
 */
public class IEWebHistory implements IWebHistory {

	private DOMBrowser browser;

	/**
	 * @param browser the browser whose history this is
	 */
	public IEWebHistory(DOMBrowser browser) {
		if (browser == null)
			throw new IllegalArgumentException();
		this.browser = browser;
	}

	public int getBackListCount() {
		return browser.getBackListCount();
	}

	public int getForwardListCount() {
		return browser.getForwardListCount();
	}

	public String[] getEntry(int index) {
		// The browser keeps the entry it looked up until it is released.
		String[] entry = browser.initIEHistoryEntry(index);
		if (entry != null)
			browser.releaseTLEntry();
		return entry;
	}

	public boolean go(int index) {
		if (browser.initIEHistoryEntry(index) == null)
			return false;
		browser.navigate();
		browser.releaseTLEntry();
		return true;
	}
}
