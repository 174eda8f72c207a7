// Stand-in for the login context of the platform's accounts service (com.ibm.rcp.accounts): logs an
// account in by building a javax.security.auth.Subject from what the account holds.
package com.ibm.rcp.accounts;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Cookie;

import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken;

/**
 * The login context of one account. login() builds a Subject whose public credential is the
 * account and whose private credential is a PBEKeyCredential (for "http" accounts: alias
 * "credentialid", the password) or a SingleSignonToken with the account's token cookies.
 */
public class AccountsLoginContextService {

	private final Account account;
	private Subject subject;

	AccountsLoginContextService(Account account) {
		this.account = account;
	}

	/**
	 * Logs in, replacing the subject of an earlier login.
	 * 
	 * @throws LoginException when the account lacks what its authentication type needs
	 */
	public void login() throws LoginException {
		Subject s = new Subject();
		s.getPublicCredentials().add(account);
		if ("http".equalsIgnoreCase(account.getAuthType())) {
			String user = account.getProperty("username");
			String password = account.getProperty(Account.PASSWORD);
			if (user == null || password == null)
				throw new LoginException("No user name or password for account " + account.getName());
			String alias = account.getProperty("credentialid");
			if (alias == null)
				alias = account.getName();
			s.getPrivateCredentials().add(new PBEKeyCredential(alias, password.toCharArray()));
		} else {
			Cookie[] tokens = account.getSsoTokens();
			if (tokens == null || tokens.length == 0)
				throw new LoginException("No single sign-on token for account " + account.getName());
			s.getPrivateCredentials().add(new SingleSignonToken(tokens));
		}
		subject = s;
	}

	/**
	 * @return the subject of the last successful login, or null before one
	 */
	public Subject getSubject() {
		return subject;
	}

	/**
	 * @return the account's password, or null when it has none
	 */
	public String getPassword() {
		return account.getProperty(Account.PASSWORD);
	}
}
