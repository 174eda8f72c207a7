// Stand-in for the accounts manager of the platform's accounts service (com.ibm.rcp.accounts): the
// accounts live in memory; the host adds and removes them.
package com.ibm.rcp.accounts;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the accounts. An account is found for a URL by its "server" property: a URL (scheme, host
 * and port must match) or a bare host name (the host must match).
 */
public class AccountsManager {

	private final List accounts = new ArrayList();

	AccountsManager() {
	}

	/**
	 * Adds an account, replacing one of the same name. An account without a "credentialid" gets its
	 * name as one, the alias its key credential is stored under.
	 */
	public synchronized void addAccount(Account account) {
		removeAccount(account.getName());
		if (account.getProperty("credentialid") == null)
			account.setProperty("credentialid", account.getName());
		accounts.add(account);
	}

	/**
	 * @return whether an account of that name was there
	 */
	public synchronized boolean removeAccount(String name) {
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			if (((Account) it.next()).getName().equals(name)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	public synchronized Account getAccountByName(String name) {
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			Account account = (Account) it.next();
			if (account.getName().equals(name))
				return account;
		}
		return null;
	}

	/**
	 * @param location a URL
	 * @return the accounts for the server of the URL, in the order they were added; empty when none
	 *         or when the URL is malformed
	 */
	public synchronized List getAccountsByServer(String location) {
		List result = new ArrayList();
		URL url;
		try {
			url = new URL(location);
		} catch (MalformedURLException e) {
			return result;
		}
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			Account account = (Account) it.next();
			String server = account.getProperty("server");
			if (server != null && matches(server, url))
				result.add(account);
		}
		return result;
	}

	private static boolean matches(String server, URL url) {
		if (server.indexOf("://") < 0)
			return server.equalsIgnoreCase(url.getHost());
		try {
			URL s = new URL(server);
			return s.getProtocol().equalsIgnoreCase(url.getProtocol())
					&& s.getHost().equalsIgnoreCase(url.getHost())
					&& port(s) == port(url);
		} catch (MalformedURLException e) {
			return false;
		}
	}

	private static int port(URL url) {
		return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
	}
}
