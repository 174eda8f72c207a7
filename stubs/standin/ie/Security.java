/*
 * Stand-in for Internet Explorer's URL security checks (MSHTML and urlmon asking the host's
 * IInternetSecurityManager): MapUrlToZone for each page, ProcessUrlAction before a page's scripts,
 * ActiveX objects, Java applets and cross-domain frames run and before a form is submitted, obeying
 * the policy written back; and a script error offered to the host's IOleCommandTarget. There is no
 * script engine, plug-in or frame loader here: refused content is recorded as blocked. Where the
 * host leaves the decision to IE (INET_E_DEFAULT_ACTION), IE's own manager decides as urlmon does:
 * the zone from ZoneMap\Domains (file: the local machine, a dotless host the intranet, else the
 * internet) and the policy from Zones\N in the registry, or, without a value there, allow in every
 * zone but the restricted one (4). A query policy (1) would ask a person; there is none: refused.
 */
package standin.ie;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.Registry;
import org.eclipse.swt.ole.win32.Variant;
import org.jsoup.nodes.Element;

public class Security {
	static final int ACTIVEX_RUN = 0x1200, SCRIPT_RUN = 0x1400, SUBMIT_FORMS = 0x1601, SUBMIT_FORMS_FROM = 0x1602,
			JAVA_RUN = 0x1605, SUBFRAME_NAVIGATE = 0x1607;
	static final GUID CGID_DocHostCommandHandler = COM.IIDFromString("{F38BC242-B950-11D1-8918-00C04FC2C836}"); //$NON-NLS-1$
	static final String SETTINGS = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\"; //$NON-NLS-1$

	private final WebBrowserControl browser;
	private final List blocked = new ArrayList();
	private final List scriptErrors = new ArrayList();

	Security(WebBrowserControl browser) {
		this.browser = browser;
	}

	/** The elements refused on the current page: scripts, objects, applets, frames, forms not submitted. */
	public List getBlocked() {
		return blocked;
	}

	/** The script errors reported to a person (IE's script error dialog), in order. */
	public List getScriptErrors() {
		return scriptErrors;
	}

	/** A page was parsed: its zone, then each kind of active content, before it runs. */
	void check(HtmlDocument doc) {
		blocked.clear();
		String url = doc.getURL();
		int zone = zone(url);
		List scripts = doc.getDom().select("script"); //$NON-NLS-1$
		if (!scripts.isEmpty() && !allowed(url, zone, SCRIPT_RUN, null)) blocked.addAll(scripts);
		for (Iterator i = doc.getDom().select("object[classid], applet, frame[src], iframe[src]").iterator(); i.hasNext();) { //$NON-NLS-1$
			Element e = (Element) i.next();
			String tag = e.normalName(), classid = e.attr("classid"); //$NON-NLS-1$
			GUID clsid = COM.IIDFromString(classid.toLowerCase().startsWith("clsid:") ? classid.substring(6) : classid); //$NON-NLS-1$
			boolean ok = true;
			if (tag.equals("object")) ok = clsid == null || allowed(url, zone, ACTIVEX_RUN, clsid); //$NON-NLS-1$
			else if (tag.equals("applet")) ok = allowed(url, zone, JAVA_RUN, null); //$NON-NLS-1$
			else if (!host(e.absUrl("src")).equalsIgnoreCase(host(url))) ok = allowed(url, zone, SUBFRAME_NAVIGATE, null); //$NON-NLS-1$
			if (!ok) blocked.add(e);
		}
	}

	/** Before an http form's data goes to the action: whether it may. */
	boolean submit(HtmlDocument doc, Element form, String action) {
		if (!action.toLowerCase().startsWith("http:")) return true; //$NON-NLS-1$
		String url = doc.getURL();
		int zone = zone(url);
		if (allowed(url, zone, SUBMIT_FORMS_FROM, null) && allowed(url, zone, SUBMIT_FORMS, null)) return true;
		blocked.add(form);
		return false;
	}

	/** OLECMDID_SHOWSCRIPTERROR to the host; unless it handled the error (S_OK), the error is reported. */
	boolean scriptError(HtmlDocument doc, String message) {
		int target = browser.siteInterface(COM.IIDIOleCommandTarget);
		int hr = COM.OLECMDERR_E_NOTSUPPORTED;
		if (target != 0) {
			int group = COM.allocGUID(CGID_DocHostCommandHandler), in = Memory.alloc(Variant.sizeof), out = Memory.alloc(Variant.sizeof);
			try {
				Memory.writeShort(in, ComObject.VT_UNKNOWN); // the document, where IE keeps the error's details
				Memory.writeInt(in + 8, doc == null ? 0 : doc.getAddress());
				hr = COM.VtblCall(4, target, new int[] {group, 40, 0, in, out});
			} finally {
				Memory.free(group);
				Memory.free(in);
				Memory.free(out);
				new IUnknown(target).Release();
			}
		}
		if (hr == COM.S_OK) return false;
		scriptErrors.add(message);
		return true;
	}

	/** ProcessUrlAction (slot 7) on the host; its policy when it gives one, else IE's default. */
	private boolean allowed(String url, int zone, int action, GUID context) {
		int pPolicy = Memory.alloc(4), pContext = context == null ? 0 : COM.allocGUID(context);
		try {
			int hr = ism(7, url, new int[] {0, action, pPolicy, 4, pContext, context == null ? 0 : GUID.sizeof, 0, 0});
			if (hr != COM.INET_E_DEFAULT_ACTION) return hr == COM.S_OK && (Memory.readInt(pPolicy) & 0xF) == 0;
		} finally {
			Memory.free(pPolicy);
			if (pContext != 0) Memory.free(pContext);
		}
		Object policy = Registry.getValue(Registry.HKEY_CURRENT_USER, SETTINGS + "Zones\\" + zone, Integer.toHexString(action).toUpperCase()); //$NON-NLS-1$
		return policy instanceof Integer ? (((Integer) policy).intValue() & 0xF) == 0 : zone != 4;
	}

	/** MapUrlToZone (slot 5) on the host, else IE's own mapping. */
	private int zone(String url) {
		int pdwZone = Memory.alloc(4);
		try {
			if (ism(5, url, new int[] {0, pdwZone, 0}) == COM.S_OK) return Memory.readInt(pdwZone);
		} finally {
			Memory.free(pdwZone);
		}
		String host = host(url), scheme = url.indexOf(':') > 0 ? url.substring(0, url.indexOf(':')) : ""; //$NON-NLS-1$
		Object mapped = Registry.getValue(Registry.HKEY_CURRENT_USER, SETTINGS + "ZoneMap\\Domains\\" + host, scheme); //$NON-NLS-1$
		if (mapped == null) mapped = Registry.getValue(Registry.HKEY_CURRENT_USER, SETTINGS + "ZoneMap\\Domains\\" + host, "*"); //$NON-NLS-1$ //$NON-NLS-2$
		if (mapped instanceof Integer && host.length() > 0) return ((Integer) mapped).intValue();
		return host.length() == 0 ? 0 : host.indexOf('.') < 0 ? 1 : 3;
	}

	/** Calls the host's IInternetSecurityManager with the URL as first argument; INET_E_DEFAULT_ACTION without one. */
	private int ism(int slot, String url, int[] args) {
		int ism = browser.siteInterface(COM.IIDIInternetSecurityManager);
		if (ism == 0) return COM.INET_E_DEFAULT_ACTION;
		args[0] = Memory.allocWideString(url);
		try {
			return COM.VtblCall(slot, ism, args);
		} finally {
			Memory.free(args[0]);
			new IUnknown(ism).Release();
		}
	}

	private static String host(String url) {
		try {
			return new URL(url).getHost();
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}
	}
}
