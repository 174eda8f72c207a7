// Stand-in for the factory of the platform's accounts service (com.ibm.rcp.accounts): gives the one
// in-memory accounts manager of this process while the com.ibm.rcp.accounts bundle is active.
package com.ibm.rcp.accounts;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class AccountsManagerFactory {

	private static final AccountsManager manager = new AccountsManager();

	private AccountsManagerFactory() {
	}

	public static AccountsManager getAccountsManager() {
		Bundle bundle = Platform.getBundle("com.ibm.rcp.accounts");
		return bundle != null && bundle.getState() == Bundle.ACTIVE ? manager : null;
	}
}
