package org.eclipse.swt.browser;

/**
 * The history of the pages a browser has shown (its travel log). Entries are addressed relative to
 * the current page: negative indexes go back, positive ones forward, 0 is the current page.
 * 
 * @see DOMBrowser#getWebHistory()
 */
public interface IWebHistory {

	/**
	 * Looks up the entry and keeps it for navigate and releaseTLEntry.
	 * 
	 * @param nIndex the entry, relative to the current page
	 * @return the URL and the title of the entry, or null when there is no such entry
	 */
	public String[] initIEHistoryEntry(int nIndex);

	/**
	 * Travels to the kept entry.
	 */
	public void navigate();

	/**
	 * Releases the kept entry.
	 */
	public void releaseTLEntry();

	/**
	 * @return the number of entries before the current page
	 */
	public int getBackListCount();

	/**
	 * @return the number of entries after the current page
	 */
	public int getForwardListCount();
}
