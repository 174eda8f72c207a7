/*
 * Stand-in for SWT's win32 IE class: the WebBrowser behind a Browser on Windows. It hosts the
 * stand-in Internet Explorer control ("Shell.Explorer") in a WebSite inside an OleFrame and does
 * WebBrowser's work through the control's automation. DOMBrowser reads and writes its fields.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;
import org.eclipse.swt.widgets.Composite;

import standin.ie.Controls;
import standin.ie.WebBrowserControl;

class IE extends WebBrowser {
	OleFrame frame;
	OleControlSite site;
	OleAutomation auto;
	String html;
	boolean back, forward, navigate;
	Point location;
	Point size;
	boolean addressBar = true, menuBar = true, statusBar = true, toolBar = true;
	int globalDispatch;

	public void create(Composite parent, int style) {
		frame = new OleFrame(browser, SWT.NONE);
		site = new WebSite(frame, SWT.NONE, "Shell.Explorer"); //$NON-NLS-1$
		site.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
		auto = new OleAutomation(site);
	}

	private Variant call(String name) {
		if (auto == null) return null;
		int[] ids = auto.getIDsOfNames(new String[] {name});
		return ids == null ? null : auto.invoke(ids[0]);
	}

	private boolean ok(Variant result) {
		if (result == null) return false;
		result.dispose();
		return true;
	}

	public boolean back() {
		if (!back) return false;
		return ok(call("GoBack")); //$NON-NLS-1$
	}

	public boolean forward() {
		if (!forward) return false;
		return ok(call("GoForward")); //$NON-NLS-1$
	}

	public void refresh() {
		ok(call("Refresh")); //$NON-NLS-1$
	}

	public void stop() {
		ok(call("Stop")); //$NON-NLS-1$
	}

	/** There is no script engine in the stand-in control, so no script runs. */
	public boolean execute(String script) {
		return false;
	}

	public String getBrowserType() {
		return "ie"; //$NON-NLS-1$
	}

	public String getText() {
		WebBrowserControl control = auto == null ? null : Controls.browserAt(Variant2.getOleAutomationAddress(auto));
		return control == null ? "" : control.getHtml(); //$NON-NLS-1$
	}

	public String getUrl() {
		if (auto == null) return ""; //$NON-NLS-1$
		int[] ids = auto.getIDsOfNames(new String[] {"LocationURL"}); //$NON-NLS-1$
		Variant url = ids == null ? null : auto.getProperty(ids[0]);
		if (url == null) return ""; //$NON-NLS-1$
		String result = url.getType() == OLE.VT_BSTR ? url.getString() : ""; //$NON-NLS-1$
		url.dispose();
		return result;
	}

	public boolean isBackEnabled() {
		return back;
	}

	public boolean isForwardEnabled() {
		return forward;
	}

	private boolean navigate(String url) {
		if (auto == null) return false;
		int[] ids = auto.getIDsOfNames(new String[] {"Navigate", "URL"}); //$NON-NLS-1$ //$NON-NLS-2$
		if (ids == null) return false;
		navigate = true;
		return ok(auto.invoke(ids[0], new Variant[] {new Variant(url)}, new int[] {ids[1]}));
	}

	/** Keeps the HTML and loads about:blank; DOMBrowser's DocumentComplete handler writes it in. */
	public boolean setText(String html, boolean trusted) {
		boolean blank = navigate("about:blank"); //$NON-NLS-1$
		this.html = html;
		return blank;
	}

	public boolean setUrl(String url, String postData, String[] headers) {
		html = null;
		return navigate(url);
	}
}
