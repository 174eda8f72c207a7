// Stand-in for the factory of the platform's accounts service (com.ibm.rcp.accounts): gives the one
// in-memory accounts manager of this process.
package com.ibm.rcp.accounts;

public class AccountsManagerFactory {

	private static final AccountsManager manager = new AccountsManager();

	private AccountsManagerFactory() {
	}

	public static AccountsManager getAccountsManager() {
		return manager;
	}
}
