// Stand-in for the platform's single sign-on token (com.ibm.rcp.security.auth): the cookies a token
// sign-on yields, as a private credential of a login Subject.
package com.ibm.rcp.security.auth;

import org.apache.commons.httpclient.Cookie;

public class SingleSignonToken {

	private final Cookie[] ssoTokens;

	public SingleSignonToken(Cookie[] ssoTokens) {
		this.ssoTokens = ssoTokens.clone();
	}

	/**
	 * @return whether none of the cookies has expired
	 */
	public boolean isCurrent() {
		for (int i = 0; i < ssoTokens.length; i++) {
			if (ssoTokens[i].isExpired())
				return false;
		}
		return true;
	}

	public Cookie[] getSsoTokens() {
		return ssoTokens.clone();
	}
}
