/*
 * Wraps the IE window only to reach its navigator. getNavigator queries the wrapped reference for
 * IHTMLWindow2, asks it for the navigator and returns the JNavigator that
 * IUnknownWrapper.getObject finds for that COM object, building one and registering it with
 * putObject when none is found.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLWindow2;
import org.eclipse.swt.internal.ole.win32.IUnknown;

/**
 * The window of the IE document, over its IHTMLWindow2.
 * @see JHTMLDocument#getParentWindow()
 */
public class JHTMLWindow {
	private IUnknownWrapper fetch;

	public JHTMLWindow(IUnknownWrapper fetch) {
		this.fetch = fetch;
	}

	/**
	 * The navigator of the window, or null.
	 */
	public JNavigator getNavigator() {
		int[] retVal = new int[1];
		IUnknown unknown = fetch.getIUnknown();
		if (unknown == null
				|| unknown.QueryInterface(IHTMLWindow2.IIDIHTMLWindow2, retVal) != COM.S_OK
				|| retVal[0] == 0)
			return null;
		IHTMLWindow2 window = new IHTMLWindow2(retVal[0]);
		// Cleared so that a call which writes nothing still leaves zero, which the next check
		// turns into null.
		retVal[0] = 0;
		int hr = window.getNavigator(retVal);
		// Released before hr is checked, so the window interface is freed on every path.
		window.Release();
		if (hr != COM.S_OK || retVal[0] == 0)
			return null;
		IUnknown navigatorUnknown = new IUnknown(retVal[0]);
		JNavigator navigator = (JNavigator) IUnknownWrapper.getObject(navigatorUnknown);
		if (navigator == null) {
			navigator = new JNavigator(new IUnknownWrapper(fetch, navigatorUnknown));
			IUnknownWrapper.putObject(navigatorUnknown, navigator);
		}
		// Drops the reference getNavigator returned, on both the found and the newly built path.
		navigatorUnknown.Release();
		return navigator;
	}
}
