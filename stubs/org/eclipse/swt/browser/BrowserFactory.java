/*
 * Stand-in for SWT's win32 BrowserFactory: every Browser gets the IE stand-in, as on Windows.
 */
package org.eclipse.swt.browser;

class BrowserFactory {
	WebBrowser createWebBrowser(int style) {
		return new IE();
	}
}
