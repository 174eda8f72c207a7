/*
 * Stand-in for the wininet/urlmon parts of the SWT addition COMex (InternetSetOption proxy
 * settings, InternetSetCookie, the basic-auth credentials, the zone security settings,
 * RegEnumValue and URLDownloadToFile), for COMex to call. The state they set is real and kept
 * here: the IE stand-in's loader and FileDownload open their connections through openConnection
 * or connect, which apply the stored proxy, cookies and credentials with java.net.
 * A proxy auto-configuration URL is stored but not evaluated (that needs a JavaScript engine,
 * which this JVM lacks), so with one set connections go direct.
 */
package org.eclipse.swt.internal.ole.win32;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.Registry;
import org.eclipse.swt.internal.win32.TCHAR;

public final class WinInet {

	static final int S_OK = 0;
	static final int E_ABORT = 0x80004004;
	static final int E_FAIL = 0x80004005;
	static final int E_ACCESSDENIED = 0x80070005;
	static final int E_INVALIDARG = 0x80070057;
	static final int INET_E_CANNOT_CONNECT = 0x800C0004;
	static final int INET_E_RESOURCE_NOT_FOUND = 0x800C0005;
	static final int INET_E_DOWNLOAD_FAILURE = 0x800C0008;
	static final int INET_E_CONNECTION_TIMEOUT = 0x800C000B;
	static final int INET_E_UNKNOWN_PROTOCOL = 0x800C000D;
	static final int INET_E_REDIRECT_FAILED = 0x800C0014;

	public static final int BINDSTATUS_BEGINDOWNLOADDATA = 4;
	public static final int BINDSTATUS_DOWNLOADINGDATA = 5;
	public static final int BINDSTATUS_ENDDOWNLOADDATA = 6;

	static final String ZONES_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\"; //$NON-NLS-1$

	/* proxy settings: auto-config URL, or proxies by scheme ("" for all) with a bypass list */
	private static String autoConfigUrl;
	private static String proxyList;
	private static String bypassList;
	private static Map proxies = new HashMap();
	private static String[] bypass = new String[0];

	private static final class Cookie {
		String name, value, domain, path;
		boolean hostOnly, secure;
		long expires = -1;
	}

	private static final class Credential {
		String host, path, user, password;
		int port;
		boolean secure;
	}

	private static final ArrayList cookies = new ArrayList();
	private static final ArrayList credentials = new ArrayList();

	private WinInet() {
	}

	/* ---- proxy ---- */

	/**
	 * InternetSetOption(INTERNET_OPTION_PER_CONNECTION_OPTION) as COMex uses it: an auto-config
	 * URL, or a manual proxy list ("host:port" for every scheme, or "scheme=host:port" entries
	 * separated by ';' or spaces) with a bypass list ("a;b;", '*' wildcards, "<local>" for host
	 * names without a dot), or with all null a direct connection. Returns 0.
	 */
	public static synchronized int SetProxy(String autoConfig, String proxy, String bypassHosts) {
		autoConfigUrl = null;
		proxyList = null;
		bypassList = null;
		proxies = new HashMap();
		bypass = new String[0];
		if (autoConfig != null && autoConfig.length() > 0) {
			autoConfigUrl = autoConfig;
			return S_OK;
		}
		if (proxy == null || proxy.trim().length() == 0) return S_OK;
		proxyList = proxy;
		bypassList = bypassHosts;
		StringTokenizer entries = new StringTokenizer(proxy, "; \t"); //$NON-NLS-1$
		while (entries.hasMoreTokens()) {
			String entry = entries.nextToken();
			String scheme = ""; //$NON-NLS-1$
			int eq = entry.indexOf('=');
			if (eq >= 0) {
				scheme = entry.substring(0, eq).trim().toLowerCase();
				entry = entry.substring(eq + 1).trim();
			}
			int sep = entry.indexOf("://"); //$NON-NLS-1$
			if (sep >= 0) entry = entry.substring(sep + 3);
			while (entry.endsWith("/")) entry = entry.substring(0, entry.length() - 1); //$NON-NLS-1$
			if (entry.length() > 0 && !proxies.containsKey(scheme)) proxies.put(scheme, entry);
		}
		if (bypassHosts != null) {
			ArrayList list = new ArrayList();
			StringTokenizer hosts = new StringTokenizer(bypassHosts, "; ,\t\r\n"); //$NON-NLS-1$
			while (hosts.hasMoreTokens()) list.add(hosts.nextToken());
			bypass = (String[]) list.toArray(new String[list.size()]);
		}
		return S_OK;
	}

	/** Stand-in API: the stored settings {autoConfigUrl, proxy, bypass}, each null when unset. */
	public static synchronized String[] getProxySettings() {
		return new String[] {autoConfigUrl, proxyList, bypassList};
	}

	/** The proxy for the URL: null for a URL that is not fetched over the network. */
	static synchronized Proxy proxyFor(URL url) {
		String scheme = url.getProtocol().toLowerCase();
		if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("ftp")) return null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (proxies.isEmpty() || bypassed(url.getHost())) return Proxy.NO_PROXY;
		String p = (String) proxies.get(scheme);
		if (p == null) p = (String) proxies.get(""); //$NON-NLS-1$
		Proxy.Type type = Proxy.Type.HTTP;
		if (p == null) {
			p = (String) proxies.get("socks"); //$NON-NLS-1$
			type = Proxy.Type.SOCKS;
		}
		if (p == null) return Proxy.NO_PROXY;
		int colon = p.lastIndexOf(':');
		int port = type == Proxy.Type.HTTP ? 80 : 1080;
		String host = p;
		if (colon > 0) {
			try {
				port = Integer.parseInt(p.substring(colon + 1));
				host = p.substring(0, colon);
			} catch (NumberFormatException e) {
				return Proxy.NO_PROXY;
			}
		}
		return new Proxy(type, InetSocketAddress.createUnresolved(host, port));
	}

	private static boolean bypassed(String host) {
		for (int i = 0; i < bypass.length; i++) {
			String pattern = bypass[i];
			if (pattern.equalsIgnoreCase("<local>")) { //$NON-NLS-1$
				if (host.indexOf('.') < 0) return true;
				continue;
			}
			int sep = pattern.indexOf("://"); //$NON-NLS-1$
			if (sep >= 0) pattern = pattern.substring(sep + 3);
			StringBuffer regex = new StringBuffer();
			StringTokenizer parts = new StringTokenizer(pattern, "*", true); //$NON-NLS-1$
			while (parts.hasMoreTokens()) {
				String part = parts.nextToken();
				regex.append(part.equals("*") ? ".*" : Pattern.quote(part)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(host).matches()) return true;
		}
		return false;
	}

	/* ---- cookies ---- */

	/**
	 * InternetSetCookie(url, NULL, cookie): stores a cookie given as a Set-Cookie value
	 * ("name=value; path=/; domain=...; expires=...; max-age=...; secure"). An expiry in the past
	 * deletes it. Returns 1 (TRUE), or 0 for a URL without a host or a domain not matching it.
	 */
	public static int setCookie(String url, String cookie) {
		if (url == null || cookie == null) return 0;
		try {
			return storeCookie(new URL(url), cookie) ? 1 : 0;
		} catch (MalformedURLException e) {
			return 0;
		}
	}

	/** Stores the Set-Cookie headers of a response under the URL it came from. */
	private static void storeResponseCookies(URLConnection connection) {
		for (int i = 0;; i++) {
			String key = connection.getHeaderFieldKey(i);
			String value = connection.getHeaderField(i);
			if (key == null && value == null) break;
			if (key != null && value != null && key.equalsIgnoreCase("Set-Cookie")) { //$NON-NLS-1$
				storeCookie(connection.getURL(), value);
			}
		}
	}

	/** The Cookie header value for a request to the URL, or null when no cookie applies. */
	public static synchronized String getCookieHeader(URL url) {
		String host = url.getHost() == null ? "" : url.getHost().toLowerCase(); //$NON-NLS-1$
		if (host.length() == 0) return null;
		String path = url.getPath() == null || url.getPath().length() == 0 ? "/" : url.getPath(); //$NON-NLS-1$
		boolean secure = url.getProtocol().equalsIgnoreCase("https"); //$NON-NLS-1$
		long now = System.currentTimeMillis();
		ArrayList matching = new ArrayList();
		for (Iterator it = cookies.iterator(); it.hasNext();) {
			Cookie c = (Cookie) it.next();
			if (c.expires != -1 && c.expires <= now) {
				it.remove();
				continue;
			}
			boolean domainMatch = c.hostOnly ? host.equals(c.domain) : host.equals(c.domain) || host.endsWith("." + c.domain); //$NON-NLS-1$
			if (domainMatch && pathMatch(path, c.path) && (secure || !c.secure)) matching.add(c);
		}
		if (matching.isEmpty()) return null;
		Collections.sort(matching, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Cookie) b).path.length() - ((Cookie) a).path.length();
			}
		});
		StringBuffer header = new StringBuffer();
		for (int i = 0; i < matching.size(); i++) {
			Cookie c = (Cookie) matching.get(i);
			if (i > 0) header.append("; "); //$NON-NLS-1$
			if (c.name.length() > 0) header.append(c.name).append('=');
			header.append(c.value);
		}
		return header.toString();
	}

	private static synchronized boolean storeCookie(URL url, String header) {
		String host = url.getHost() == null ? "" : url.getHost().toLowerCase(); //$NON-NLS-1$
		if (host.length() == 0) return false;
		String[] parts = header.split(";"); //$NON-NLS-1$
		String pair = parts[0].trim();
		int eq = pair.indexOf('=');
		Cookie c = new Cookie();
		c.name = eq < 0 ? "" : pair.substring(0, eq).trim(); //$NON-NLS-1$
		c.value = eq < 0 ? pair : pair.substring(eq + 1).trim();
		c.domain = host;
		c.hostOnly = true;
		c.path = defaultPath(url.getPath());
		long now = System.currentTimeMillis();
		long maxAge = Long.MIN_VALUE;
		for (int i = 1; i < parts.length; i++) {
			String attr = parts[i].trim();
			int e = attr.indexOf('=');
			String name = (e < 0 ? attr : attr.substring(0, e)).trim().toLowerCase();
			String value = e < 0 ? "" : attr.substring(e + 1).trim(); //$NON-NLS-1$
			if (name.equals("domain")) { //$NON-NLS-1$
				String d = value.toLowerCase();
				while (d.startsWith(".")) d = d.substring(1); //$NON-NLS-1$
				if (d.length() == 0) continue;
				if (!host.equals(d) && !host.endsWith("." + d)) return false; //$NON-NLS-1$
				c.domain = d;
				c.hostOnly = false;
			} else if (name.equals("path")) { //$NON-NLS-1$
				if (value.startsWith("/")) c.path = value; //$NON-NLS-1$
			} else if (name.equals("expires")) { //$NON-NLS-1$
				long t = parseDate(value);
				if (t != -1) c.expires = t;
			} else if (name.equals("max-age")) { //$NON-NLS-1$
				try {
					maxAge = Long.parseLong(value);
				} catch (NumberFormatException x) {
				}
			} else if (name.equals("secure")) { //$NON-NLS-1$
				c.secure = true;
			}
		}
		/* Max-Age wins over Expires */
		if (maxAge != Long.MIN_VALUE) c.expires = maxAge <= 0 ? 0 : now + maxAge * 1000;
		for (Iterator it = cookies.iterator(); it.hasNext();) {
			Cookie old = (Cookie) it.next();
			if (old.name.equals(c.name) && old.domain.equals(c.domain) && old.path.equals(c.path)) it.remove();
		}
		if (c.expires == -1 || c.expires > now) cookies.add(c);
		return true;
	}

	private static String defaultPath(String path) {
		if (path == null || !path.startsWith("/")) return "/"; //$NON-NLS-1$ //$NON-NLS-2$
		int last = path.lastIndexOf('/');
		return last == 0 ? "/" : path.substring(0, last); //$NON-NLS-1$
	}

	private static boolean pathMatch(String requestPath, String cookiePath) {
		if (requestPath.equals(cookiePath)) return true;
		return requestPath.startsWith(cookiePath)
				&& (cookiePath.endsWith("/") || requestPath.charAt(cookiePath.length()) == '/'); //$NON-NLS-1$
	}

	private static final String[] DATE_FORMATS = {
		"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz", //$NON-NLS-1$ //$NON-NLS-2$
		"EEE, dd-MMM-yy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};

	private static long parseDate(String value) {
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
			try {
				return format.parse(value).getTime();
			} catch (ParseException e) {
			}
		}
		return -1;
	}

	/* ---- basic authentication ---- */

	/**
	 * Stores basic-auth credentials for requests to host:port (https when isSecure is 1) whose path
	 * starts with path. Both user and password are required. Returns 1 on success, 0 otherwise.
	 */
	public static int SetBasicAuth(String host, int port, String path, int isSecure, String user, String password) {
		if (user == null || password == null) return 0;
		return SetBasicAuthEx(host, port, path, isSecure, user, password);
	}

	/**
	 * As SetBasicAuth; a null user removes the credentials stored for that host, port, path and
	 * scheme, and a null password is taken as empty. Returns 1 on success, 0 for a missing host or
	 * a negative port. A query or fragment of the path is dropped.
	 */
	public static synchronized int SetBasicAuthEx(String host, int port, String path, int isSecure, String user, String password) {
		if (host == null || host.length() == 0 || port < 0) return 0;
		String p = path == null ? "" : path.split("[?#]", -1)[0]; //$NON-NLS-1$ //$NON-NLS-2$
		if (p.length() == 0) p = "/"; //$NON-NLS-1$
		boolean secure = isSecure != 0;
		for (Iterator it = credentials.iterator(); it.hasNext();) {
			Credential c = (Credential) it.next();
			if (c.host.equalsIgnoreCase(host) && c.port == port && c.path.equals(p) && c.secure == secure) it.remove();
		}
		if (user != null) {
			Credential c = new Credential();
			c.host = host;
			c.port = port;
			c.path = p;
			c.secure = secure;
			c.user = user;
			c.password = password == null ? "" : password; //$NON-NLS-1$
			credentials.add(c);
		}
		return 1;
	}

	/** The Authorization header for the URL (the credential with the longest matching path). */
	static synchronized String authorization(URL url) {
		int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		boolean secure = url.getProtocol().equalsIgnoreCase("https"); //$NON-NLS-1$
		String path = url.getPath() == null || url.getPath().length() == 0 ? "/" : url.getPath(); //$NON-NLS-1$
		Credential best = null;
		for (int i = 0; i < credentials.size(); i++) {
			Credential c = (Credential) credentials.get(i);
			if (c.host.equalsIgnoreCase(url.getHost()) && c.port == port && c.secure == secure && path.startsWith(c.path)
					&& (best == null || c.path.length() > best.path.length())) {
				best = c;
			}
		}
		return best == null ? null : basic(best);
	}

	/** The Proxy-Authorization header for a proxy at host:port, from credentials stored for it. */
	static synchronized String proxyAuthorization(InetSocketAddress proxy) {
		for (int i = 0; i < credentials.size(); i++) {
			Credential c = (Credential) credentials.get(i);
			if (c.host.equalsIgnoreCase(proxy.getHostString()) && c.port == proxy.getPort()) return basic(c);
		}
		return null;
	}

	private static String basic(Credential c) {
		return "Basic " + Base64.getEncoder().encodeToString((c.user + ":" + c.password).getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* ---- connections (for the IE stand-in's loader and FileDownload) ---- */

	/**
	 * Opens (does not connect) a connection to the URL through the stored proxy, with the stored
	 * cookies and basic-auth credentials as request headers. Redirects are left to java.net; use
	 * connect to have the cookies of every hop stored.
	 */
	public static URLConnection openConnection(URL url) throws IOException {
		Proxy proxy = proxyFor(url);
		URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
		if (connection instanceof HttpURLConnection) {
			String cookie = getCookieHeader(url);
			if (cookie != null) connection.setRequestProperty("Cookie", cookie); //$NON-NLS-1$
			String auth = authorization(url);
			if (auth != null) connection.setRequestProperty("Authorization", auth); //$NON-NLS-1$
			if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
				String proxyAuth = proxyAuthorization((InetSocketAddress) proxy.address());
				if (proxyAuth != null) connection.setRequestProperty("Proxy-Authorization", proxyAuth); //$NON-NLS-1$
			}
		}
		return connection;
	}

	/**
	 * GETs the URL: opens it as openConnection does, follows up to 10 redirects itself (storing
	 * each response's cookies and sending the right ones to the next hop) and returns the
	 * connected last connection (its getURL() is the final URL). A referrer (null for none) goes
	 * with each request as Referer.
	 */
	public static URLConnection connect(URL url, String referrer) throws IOException {
		for (int hops = 0;; hops++) {
			URLConnection connection = openConnection(url);
			if (referrer != null) connection.setRequestProperty("Referer", referrer); //$NON-NLS-1$
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			if (!(connection instanceof HttpURLConnection)) {
				connection.connect();
				return connection;
			}
			HttpURLConnection http = (HttpURLConnection) connection;
			http.setInstanceFollowRedirects(false);
			int code = http.getResponseCode();
			storeResponseCookies(http);
			String location = http.getHeaderField("Location"); //$NON-NLS-1$
			if (code >= 300 && code < 400 && code != 304 && location != null && hops < 10) {
				url = new URL(url, location);
				try {
					http.getInputStream().close();
				} catch (IOException e) {
				}
				continue;
			}
			return http;
		}
	}

	/* ---- urlmon download ---- */

	/**
	 * URLDownloadToFile: downloads the URL into the file, calling the IBindStatusCallback at the
	 * address (0 for none) by vtable slot: OnStartBinding (3), OnProgress (6) with
	 * BEGINDOWNLOADDATA, DOWNLOADINGDATA (at most every 64 KB) and ENDDOWNLOADDATA and the URL as
	 * status text, and OnStopBinding (7) with the result. An OnProgress answer of E_ABORT stops the
	 * download (E_ABORT). The file is written only when the whole download succeeded. Returns S_OK
	 * or a failure HRESULT (INET_E_RESOURCE_NOT_FOUND, INET_E_CANNOT_CONNECT, E_ACCESSDENIED,
	 * INET_E_DOWNLOAD_FAILURE, ...).
	 */
	public static int FileDownload(String url, String path, int pBindStatusCallback) {
		if (pBindStatusCallback != 0) {
			int hr = Memory.call(3, pBindStatusCallback, new int[] {0, 0});
			if (hr < 0) {
				Memory.call(7, pBindStatusCallback, new int[] {hr, 0});
				return hr;
			}
		}
		int hr;
		try {
			hr = download(url, path, pBindStatusCallback);
		} catch (RuntimeException e) {
			hr = E_FAIL;
		}
		if (pBindStatusCallback != 0) Memory.call(7, pBindStatusCallback, new int[] {hr, 0});
		return hr;
	}

	private static int download(String url, String path, int bsc) {
		if (url == null || path == null) return E_INVALIDARG;
		URLConnection connection;
		try {
			connection = connect(new URL(url), null);
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code >= 300) {
					((HttpURLConnection) connection).disconnect();
					return httpError(code);
				}
			}
		} catch (MalformedURLException e) {
			return INET_E_UNKNOWN_PROTOCOL;
		} catch (IOException e) {
			return networkError(e);
		}
		long length = connection.getContentLengthLong();
		int max = length > 0 && length <= Integer.MAX_VALUE ? (int) length : 0;
		InputStream in = null;
		OutputStream out = null;
		File temp = null;
		try {
			try {
				in = connection.getInputStream();
			} catch (IOException e) {
				return networkError(e);
			}
			if (progress(bsc, 0, max, BINDSTATUS_BEGINDOWNLOADDATA, url) == E_ABORT) return E_ABORT;
			File target = new File(path).getAbsoluteFile();
			try {
				temp = File.createTempFile("urlmon", ".tmp", target.getParentFile()); //$NON-NLS-1$ //$NON-NLS-2$
				out = new FileOutputStream(temp);
			} catch (IOException e) {
				return E_FAIL;
			}
			byte[] buffer = new byte[8192];
			int done = 0;
			int reported = 0;
			while (true) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					return networkError(e);
				}
				if (n < 0) break;
				try {
					out.write(buffer, 0, n);
				} catch (IOException e) {
					return E_FAIL;
				}
				done += n;
				if (done - reported >= 65536 || reported == 0) {
					reported = done;
					if (progress(bsc, done, max, BINDSTATUS_DOWNLOADINGDATA, url) == E_ABORT) return E_ABORT;
				}
			}
			try {
				out.close();
				out = null;
			} catch (IOException e) {
				return E_FAIL;
			}
			if (progress(bsc, done, done, BINDSTATUS_ENDDOWNLOADDATA, url) == E_ABORT) return E_ABORT;
			if (target.exists() && !target.delete()) return E_ACCESSDENIED;
			if (!temp.renameTo(target)) return E_FAIL;
			temp = null;
			return S_OK;
		} finally {
			close(in);
			close(out);
			if (temp != null) temp.delete();
		}
	}

	private static int progress(int bsc, int progress, int max, int status, String text) {
		if (bsc == 0) return S_OK;
		int szStatusText = Memory.allocWideString(text);
		try {
			return Memory.call(6, bsc, new int[] {progress, max, status, szStatusText});
		} finally {
			Memory.free(szStatusText);
		}
	}

	private static int httpError(int code) {
		if (code == 401 || code == 403 || code == 407) return E_ACCESSDENIED;
		if (code == 404 || code == 410) return INET_E_RESOURCE_NOT_FOUND;
		if (code < 400) return INET_E_REDIRECT_FAILED;
		return INET_E_DOWNLOAD_FAILURE;
	}

	private static int networkError(IOException e) {
		if (e instanceof UnknownHostException || e instanceof FileNotFoundException) return INET_E_RESOURCE_NOT_FOUND;
		if (e instanceof ConnectException || e instanceof NoRouteToHostException) return INET_E_CANNOT_CONNECT;
		if (e instanceof SocketTimeoutException) return INET_E_CONNECTION_TIMEOUT;
		return INET_E_DOWNLOAD_FAILURE;
	}

	private static void close(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/* ---- registry parts ---- */

	/**
	 * Sets a URL action of a security zone for the current user: the DWORD value named by the
	 * action in hex ("1601") under HKCU\...\Internet Settings\Zones\<zone>. Zones 0 to 4 always
	 * exist; another zone must have its key. Returns S_OK or E_INVALIDARG.
	 */
	public static int ChangeInternetSecuritySetting(int zone, int urlAction, int value) {
		String key = ZONES_KEY + zone;
		if ((zone < 0 || zone > 4) && !Registry.keyExists(Registry.HKEY_CURRENT_USER, key)) return E_INVALIDARG;
		Registry.setValue(Registry.HKEY_CURRENT_USER, key, Integer.toHexString(urlAction).toUpperCase(), Integer.valueOf(value));
		return S_OK;
	}

	/**
	 * RegEnumValue: the index-th value of the open key. lpcchValueName is in chars (buffer size
	 * with the terminator on entry, name length on return); lpType, lpData and lpcbData (bytes)
	 * may be null. ERROR_NO_MORE_ITEMS past the last value, ERROR_MORE_DATA when a buffer is small.
	 */
	public static int RegEnumValue(int hKey, int dwIndex, TCHAR lpValueName, int[] lpcchValueName, int[] lpReserved, int[] lpType, byte[] lpData, int[] lpcbData) {
		if (lpValueName == null || lpcchValueName == null) return Registry.ERROR_INVALID_PARAMETER;
		if (lpData != null && lpcbData == null) return Registry.ERROR_INVALID_PARAMETER;
		String[] name = new String[1];
		int rc = Registry.enumValue(hKey, dwIndex, name, lpType, lpData, lpcbData);
		if (rc != Registry.ERROR_SUCCESS && rc != Registry.ERROR_MORE_DATA) return rc;
		int room = Math.min(lpcchValueName[0], lpValueName.chars.length);
		if (name[0].length() + 1 > room) return Registry.ERROR_MORE_DATA;
		name[0].getChars(0, name[0].length(), lpValueName.chars, 0);
		lpValueName.chars[name[0].length()] = 0;
		lpcchValueName[0] = name[0].length();
		return rc;
	}

	/** Stand-in API: forgets the proxy settings, cookies and credentials. */
	public static synchronized void reset() {
		SetProxy(null, null, null);
		cookies.clear();
		credentials.clear();
	}
}
