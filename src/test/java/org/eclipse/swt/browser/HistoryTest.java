/*
 * Checks the travel log through DOMBrowser and through the IWebHistory it returns, which report
 * the same counts. After three page loads it counts back and forward entries, fetches an entry by
 * relative offset as a URL and title pair, navigates to it and releases it, always in that order.
 * An offset with no entry yields null. The last part loads a new page while an entry is held, and
 * the stale entry then leads to no navigation.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The travel log through DOMBrowser and its IWebHistory. */
class HistoryTest {

	/**
	 * Pumps until the browser's URL equals the given one exactly.
	 */
	static void travelled(final DOMBrowser browser, final String url) {
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return browser.getUrl().equals(url);
			}
		});
	}

	@Test
	void travelLogCountsEntriesAndTravelsToThem() throws Exception {
		String[] urls = new String[4];
		for (int i = 0; i < urls.length; i++) urls[i] = Pump.page("history-" + i + ".html", "<html><head><title>page " + i + "</title></head><body></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		for (int i = 0; i < 3; i++) Pump.load(browser, urls[i]);
		// Three loads leave pages 0 and 1 behind the current page 2 and nothing ahead.
		assertEquals(2, browser.getBackListCount());
		assertEquals(0, browser.getForwardListCount());
		// Offset -2 from page 2 is page 0.
		assertArrayEquals(new String[] {urls[0], "page 0"}, browser.initIEHistoryEntry(-2)); //$NON-NLS-1$
		browser.navigate();
		browser.releaseTLEntry();
		travelled(browser, urls[0]);
		assertEquals(0, browser.getBackListCount());
		assertEquals(2, browser.getForwardListCount());
		// At page 0 there is nothing behind, so offset -1 gives null.
		assertNull(browser.initIEHistoryEntry(-1));

		IWebHistory history = browser.getWebHistory();
		// Offset +1 from page 0 is page 1.
		assertArrayEquals(new String[] {urls[1], "page 1"}, history.initIEHistoryEntry(1)); //$NON-NLS-1$
		history.navigate();
		history.releaseTLEntry();
		travelled(browser, urls[1]);
		assertEquals(1, history.getBackListCount());
		assertEquals(1, history.getForwardListCount());

		// an entry kept while a new page cuts the forward history away is no longer travelled to
		assertArrayEquals(new String[] {urls[2], "page 2"}, browser.initIEHistoryEntry(1)); //$NON-NLS-1$
		// Loading page 3 from page 1 drops page 2 from the log, leaving two back entries and no
		// forward ones.
		Pump.load(browser, urls[3]);
		final List changing = new ArrayList();
		browser.addLocationListener(new LocationAdapter() {
			public void changing(LocationEvent event) {
				changing.add(event.location);
			}
		});
		browser.navigate();
		browser.releaseTLEntry();
		Pump.idle(300);
		// Navigating to the held page 2 entry raised no changing event at all.
		assertEquals("[]", changing.toString()); //$NON-NLS-1$
		assertEquals(2, browser.getBackListCount());
		assertEquals(0, browser.getForwardListCount());
		browser.getShell().dispose();
	}
}
