package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLOmNavigator;
import org.eclipse.swt.internal.ole.win32.IUnknown;

/**
 * The navigator of the IE window, over its IHTMLOmNavigator.
 * @see JHTMLWindow#getNavigator()
 */
public class JNavigator {
	private IUnknownWrapper fetch;

	public JNavigator(IUnknownWrapper fetch) {
		this.fetch = fetch;
	}

	/**
	 * The user agent string the browser sends, or null.
	 */
	public String getUserAgent() {
		int[] retVal = new int[1];
		IUnknown unknown = fetch.getIUnknown();
		if (unknown == null
				|| unknown.QueryInterface(IHTMLOmNavigator.IIDIHTMLOmNavigator, retVal) != COM.S_OK
				|| retVal[0] == 0)
			return null;
		IHTMLOmNavigator navigator = new IHTMLOmNavigator(retVal[0]);
		retVal[0] = 0;
		String userAgent = null;
		if (navigator.getUserAgent(retVal) == COM.S_OK)
			userAgent = JHTMLNode.bstrToString(retVal);
		navigator.Release();
		return userAgent;
	}
}
