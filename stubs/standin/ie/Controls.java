/*
 * Stand-in for the Windows class registry as far as the hosted controls go: creates the stand-in
 * Internet Explorer control for ProgID "Shell.Explorer" and the IEOOP host for its registered
 * CLSID, and connects a site's event sinks to it (what IConnectionPoint.Advise does on Windows).
 */
package standin.ie;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

public final class Controls {
	private static final Map browsers = new HashMap();

	private Controls() {
	}

	/** Creates the control for a ProgID or CLSID; returns its IUnknown address, or 0 if no such class is registered. */
	public static int create(String progId) {
		if ("Shell.Explorer".equalsIgnoreCase(progId)) { //$NON-NLS-1$
			WebBrowserControl control = new WebBrowserControl();
			synchronized (browsers) {
				browsers.put(Integer.valueOf(control.getDispatchAddress()), control);
			}
			return control.getDispatchAddress();
		}
		IEOOPHost host = IEOOPHost.create(progId);
		if (host == null) return 0;
		synchronized (browsers) {
			browsers.put(Integer.valueOf(host.control.getDispatchAddress()), host.control);
			browsers.put(Integer.valueOf(host.oleObject), host.control);
		}
		return host.oleObject;
	}

	/** The control whose IUnknown or IDispatch lives at the address, or null. */
	public static WebBrowserControl browserAt(int address) {
		synchronized (browsers) {
			return (WebBrowserControl) browsers.get(Integer.valueOf(address));
		}
	}

	/** Connects the site's event sinks, and gives the control the site's widget, where its keys arrive. */
	public static void advise(int control, int eventSink, int propertySink, Composite site) {
		WebBrowserControl browser = browserAt(control);
		if (browser != null) browser.advise(eventSink, propertySink, site);
	}

	public static void unadvise(int control, int eventSink, int propertySink) {
		WebBrowserControl browser = browserAt(control);
		if (browser != null) browser.unadvise(eventSink, propertySink);
	}
}
