// Stand-in for the platform's password credential (com.ibm.rcp.security.auth): a password stored
// under an alias, as a private credential of a login Subject.
package com.ibm.rcp.security.auth;

import javax.crypto.spec.PBEKeySpec;

public class PBEKeyCredential {

	private final String alias;
	private final char[] password;

	public PBEKeyCredential(String alias, char[] password) {
		this.alias = alias;
		this.password = password.clone();
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * @return a key spec holding a copy of the password
	 */
	public PBEKeySpec getKeySpec() {
		return new PBEKeySpec(password);
	}
}
