// Stand-in for an account of the platform's accounts service (com.ibm.rcp.accounts): a name, a type,
// an authentication type and string properties, kept in memory. The host fills it.
package com.ibm.rcp.accounts;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;

/**
 * One account. Properties the browser reads: "server" (the URL or host name the account signs on
 * to), "username", "password", "credentialid" (the alias of the account's key credential).
 * An "http" account signs on with user name and password; an account of another authentication
 * type signs on with the single sign-on token cookies the host gives it.
 */
public class Account {

	public static final String PASSWORD = "password";

	private final String name;
	private final String type;
	private final String authType;
	private final Map properties = new HashMap();
	private Cookie[] ssoTokens;

	/**
	 * @param name the account's name, unique in the accounts manager
	 * @param type the account's type, e.g. "PROXY.BASIC"
	 * @param authType the authentication type, e.g. "http", or the name of a token type
	 */
	public Account(String name, String type, String authType) {
		this.name = name;
		this.type = type;
		this.authType = authType;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAuthType() {
		return authType;
	}

	public synchronized String getProperty(String key) {
		return (String) properties.get(key);
	}

	public synchronized void setProperty(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	/**
	 * @param maskPassword whether the password is shown as asterisks
	 * @return a copy of the properties
	 */
	public synchronized Map getProperties(boolean maskPassword) {
		Map copy = new HashMap(properties);
		if (maskPassword && copy.containsKey(PASSWORD))
			copy.put(PASSWORD, "********");
		return copy;
	}

	/**
	 * Gives the account the token cookies a token sign-on yields.
	 */
	public synchronized void setSsoTokens(Cookie[] ssoTokens) {
		this.ssoTokens = ssoTokens;
	}

	synchronized Cookie[] getSsoTokens() {
		return ssoTokens;
	}

	/**
	 * @return a new login context for this account
	 */
	public AccountsLoginContextService getLoginContext() {
		return new AccountsLoginContextService(this);
	}

	public String toString() {
		return name;
	}
}
