package org.eclipse.swt.browser;

/**
 * The history of the pages a browser has shown (its travel log). Entries are addressed relative to
 * the current page: negative indexes go back, positive ones forward, 0 is the current page.
 * 
 * @see DOMBrowser#getWebHistory()
 */
public interface IWebHistory {

	/**
	 * @return the number of entries before the current page
	 */
	public int getBackListCount();

	/**
	 * @return the number of entries after the current page
	 */
	public int getForwardListCount();

	/**
	 * @param index the entry, relative to the current page
	 * @return the URL and the title of the entry, or null when there is no such entry
	 */
	public String[] getEntry(int index);

	/**
	 * Shows the page of the entry.
	 * 
	 * @param index the entry, relative to the current page
	 * @return false when there is no such entry
	 */
	public boolean go(int index);
}
