package org.eclipse.swt.browser;

/**
 * The proxy settings handed to DOMBrowser.setProxy. The type says which of the other values count:
 * 0 no proxy, 1 manual (one proxy for all protocols, or one per protocol, and a bypass list), 2 an
 * auto-configuration URL, 4 the browser's own settings. Proxies are kept as "host:port".
 */
public class BrowserProxyInfo {

	private int proxyType = 0;
	private String proxy;
	private String httpProxy;
	private String ftpProxy;
	private String gopherProxy;
	private String sslProxy;
	private String socksProxy;
	private String proxyByPass;
	private String autoConfigURL;

	public int getProxyType() {
		return proxyType;
	}

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * @return the proxy for all protocols, or null
	 */
	public String getProxy() {
		return proxy;
	}

	/**
	 * Sets the proxy for all protocols.
	 */
	public void setProxy(String host, int port) {
		proxy = hostAndPort(host, port);
	}

	public String getHTTPProxy() {
		return httpProxy;
	}

	public void setHTTPPorxy(String host, int port) {
		httpProxy = hostAndPort(host, port);
	}

	public String getFTPProxy() {
		return ftpProxy;
	}

	public void setFTPProxy(String host, int port) {
		ftpProxy = hostAndPort(host, port);
	}

	public String getGopherProxy() {
		return gopherProxy;
	}

	public void setGopherProxy(String host, int port) {
		gopherProxy = hostAndPort(host, port);
	}

	public String getSSLProxy() {
		return sslProxy;
	}

	public void setSSLProxy(String host, int port) {
		sslProxy = hostAndPort(host, port);
	}

	public String getSocksProxy() {
		return socksProxy;
	}

	public void setSocksProxy(String host, int port) {
		socksProxy = hostAndPort(host, port);
	}

	/**
	 * @return the hosts that bypass the proxy, separated by "|", or null
	 */
	public String getProxyByPass() {
		return proxyByPass;
	}

	public void setProxyByPass(String proxyByPass) {
		this.proxyByPass = proxyByPass;
	}

	public String getAutoConfigURL() {
		return autoConfigURL;
	}

	public void setAutoconfigURL(String autoConfigURL) {
		this.autoConfigURL = autoConfigURL;
	}

	/**
	 * A blank host gives null, so the proxy counts as not set.
	 */
	private static String hostAndPort(String host, int port) {
		if (host == null || host.trim().length() == 0)
			return null;
		return host.trim() + ":" + port; //$NON-NLS-1$
	}
}
