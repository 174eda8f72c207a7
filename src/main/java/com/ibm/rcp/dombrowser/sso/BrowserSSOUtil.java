package com.ibm.rcp.dombrowser.sso;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Cookie;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.DOMBrowserNLS;
import org.eclipse.swt.widgets.Display;

/**
 * A utility class to facilitate DOMBrowser SSO (Single Signon).
 */
public class BrowserSSOUtil {
	
	/**
	 * CLASS_NAME and PKG are set while the selfClass field is still null, so the first call loads
	 * this class by name and caches it.
	 */
	public final static String CLASS_NAME = selfClass().getName();
	private final static String PKG = selfClass().getPackage().getName();
	
	private static final String PROXY_ACCOUNT = "PROXY.ACCOUNT";
	private static final String PROXY_BASIC = "PROXY.BASIC";
	private static final String PROXY_NTLM = "PROXY.NTLM";
	
	private static final String BLANK_URL = "about:blank";
	private static final String HTTP_PROTOCOL = "http";
	private static final String HTTPS_PROTOCOL = "https";
	private static final String SSO_THREAD = "Browser SSO Thread";
	private static final String PROXY_SSO_THREAD = "Browser PROXY SSO Thread";
	/**
	 * Timeout in milliseconds. After 6000 ms (6 s) the caller stops waiting and goes on with
	 * whatever the worker has stored so far.
	 */
	private static final int ssoTimeOutValue = 6000;
	static Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Set by each call. Both public entry points are synchronized on the class, so only one call
	 * at a time sets them. A worker reads its own call's location and browser instead, because it
	 * may outlive its call's timeout.
	 */
	static String location;
	static DOMBrowser browser;
	
	private static String username; 
	private static String password;
	
	private final static int QUERYLOCK = 0;
	private final static int SETLOCK = 1;
	private final static int UNLOCK = 2;
	/**
	 * Set by the caller before the worker starts and cleared by the worker on every exit path. The
	 * caller's event loop polls it.
	 */
	private static boolean locked = false;	
	/**
	 * The worker of the running call. Only it, or the caller on its display thread, clears the
	 * flag, so a worker that outlived its call's timeout leaves a later call waiting for its own.
	 */
	private static Thread worker;
	
	/**
	 * A simple wrapper method to sso for proxy method which will create a new thread
	 * to fetch the proxy account credentials and return the boolean sso status.
	 * It is to make sure the the thread is not infinitely blocked if timeout occurs.
	
	 * @param location the location(url) for sso 
	 * @param browser the DOMBrowser which will be sso
	 */
	public synchronized static boolean ssoForProxyInThread(final String location, DOMBrowser browser){
		BrowserSSOUtil.location = location;
		BrowserSSOUtil.browser = browser;	
		username = null;
		password = null;
		
		_logger.entering(CLASS_NAME, "ssoForProxyInThread");
		
		// The worker stores credentials only for PROXY.BASIC or PROXY.NTLM accounts. In every
		// other case, including missing manager, missing account or an invalid URL, it leaves them
		// null and just unlocks.
		Thread ssoThread = new Thread(PROXY_SSO_THREAD){
			public void run(){
				final AccountsManager manager = AccountsManagerFactory.getAccountsManager();
				if (manager == null) {
					isLocked(UNLOCK);
					return;
				}		

				final Account account = manager.getAccountByName(PROXY_ACCOUNT);
				if (account == null) {
					isLocked(UNLOCK);
					return;		
				}

				if (!validateUrl(location)) {
					isLocked(UNLOCK);
					return;
				}
				
				try {
					String authType = account.getType();
					if (PROXY_BASIC.equalsIgnoreCase(authType)
						|| PROXY_NTLM.equalsIgnoreCase(authType)) {
						username = account.getProperty("username");
						
						AccountsLoginContextService context = account.getLoginContext();
						password = context.getPassword();
						isLocked(UNLOCK);
						return;
					}
				} catch (Throwable e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, "ssoForProxyInThread", NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO_PROXY, ""), e);
				}
				
				
				isLocked(UNLOCK);
			}
		};
		long start = System.currentTimeMillis();		
		if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST, CLASS_NAME, "ssoForProxyInThread", new StringBuffer("SSO Thread Start time: ").append(start).toString());
		// The flag is set before the worker starts. If it were set afterwards, a fast worker's
		// UNLOCK could be overwritten, and the caller would wait out the full timeout.
		worker = ssoThread;
		isLocked(SETLOCK);		
		final long start2 = System.currentTimeMillis();		
		// These methods are meant to run on a display thread, because Display.getCurrent() gives
		// null on other threads and the loop calls display.isDisposed().
		final Display display = Display.getCurrent();	
		ssoThread.start();
		// The UI thread keeps dispatching events while it waits, so the worker's Display.syncExec
		// cookie calls can run. A plain wait here would hold them until the timeout.
		while (isLocked(QUERYLOCK) && !display.isDisposed()){
			try{			
				if (System.currentTimeMillis()-start2<ssoTimeOutValue){
					if (!display.readAndDispatch()) display.sleep();
				}
				else {
					isLocked(UNLOCK);	
					_logger.logp(Level.WARNING, CLASS_NAME, "ssoForProxyInThread-"+SSO_THREAD+" TimeOut", NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location));
					break;	
				}
			} catch (Throwable e) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "ssoForProxyInThread", SSO_THREAD, e);
			} 
		}	
		if (_logger.isLoggable(Level.FINEST)){
			long end = System.currentTimeMillis();	
			_logger.logp(Level.FINEST, CLASS_NAME, "ssoForProxyInThread", new StringBuffer("SSO Thread End time: ").append(end).toString());
			_logger.logp(Level.FINEST, CLASS_NAME, "ssoForProxyInThread", new StringBuffer("SSO Thread costs(ms): ").append(end-start).toString());
		}
			
		// Both values are null after a timeout or a non-proxy account type, and the method then
		// returns false.
		if (username != null && password != null) {
			try {
				URL urlObject = new URL(location);
				String domain = urlObject.getHost();
				String path = urlObject.getPath();
				String protocol = urlObject.getProtocol();
			
				boolean isUseSSL = false;
				if (protocol != null && HTTP_PROTOCOL.equalsIgnoreCase(protocol)){
					isUseSSL = false;
				}
				else if (protocol != null && HTTPS_PROTOCOL.equalsIgnoreCase(protocol)){
					isUseSSL = true;
				}
				
				int port = ((urlObject.getPort()==-1)?urlObject.getDefaultPort():urlObject.getPort());	
				if (browser.setBasicAuthEx(domain, port, path, isUseSSL, username, password)) {
					BrowserProxySSOEntry entry = BrowserSSOManager.getInstance().getProxySSOEntry();
					if (entry != null) {
						if (browser.enabledJava2Applet()) {
							entry.setSSOedIEOOPService(true);
						}
						else {
							entry.setSSOedIEService(true);
						}
					}
					_logger.exiting(CLASS_NAME, "ssoForProxyInThread", Boolean.toString(true));
				}
				else {
					browser.setBasicAuthEx(domain, port, path, isUseSSL, username, "");
					_logger.exiting(CLASS_NAME, "ssoForProxyInThread", Boolean.toString(false));
				}

			} catch (Throwable e){
				_logger.logp(Level.SEVERE, CLASS_NAME, "ssoForProxyInThread", PROXY_SSO_THREAD, e);
			}
			// The result comes from the proxy entry's per-service flag, not from the
			// setBasicAuthEx return, and each call adds one to that service's attempt count. With
			// no entry the result is false.
			boolean result = false;
			BrowserProxySSOEntry entry = BrowserSSOManager.getInstance().getProxySSOEntry();
			if (entry != null) {
				if (browser.enabledJava2Applet()) {
					entry.IEOOPServiceSSOAttemptedCount++;
					result = entry.isSSOedIEOOPService();
				}
				else {
					entry.IEServiceSSOAttemptedCount++;
					result = entry.isSSOedIEService();
				}
			}
			_logger.exiting(CLASS_NAME, "ssoForProxyInThread", String.valueOf(result));
			return result;
		}
		return false;
	}	
	
	/**
	 * Fetch Account Information that matches the current Internet URL.
	 * @param location the location(url) for sso 
	 * @return List<Account>  a list of account information, or null if the url is not valid
	 *         or no accounts manager is available
	 * @see #ssoForUrl
	 */
	public static List getAccountListForUrl(String location){

		_logger.entering(CLASS_NAME, "getAccountListForUrl", location);
		
		if (!validateUrl(location)){
			_logger.exiting(CLASS_NAME, "getAccountListForUrl", Boolean.toString(false));
			return null;
		}
		
		AccountsManager manager = AccountsManagerFactory.getAccountsManager();
		if (manager==null) {
			_logger.exiting(CLASS_NAME, "getAccountListForUrl", Boolean.toString(false));
			return null;
		}	
		List accountCredentials = manager.getAccountsByServer(location);
		_logger.exiting(CLASS_NAME, "getAccountListForUrl", new StringBuffer("Accounts found: ").append(accountCredentials.size()).toString());
		return accountCredentials;
	}
	
	/**
	 * A simple wrapper method to sso method which will create a new thread
	 * and then deal with all the authType and return the boolean sso status.
	 * It is to make sure the the thread is not infinitely blocked if timeout occurs.
	
	 * @param browser the DOMBrowser which will be sso
	 * @param accounts the account information which will be used for sso
	 * @param location the location(url) for sso 
	 * @return boolean whether sso was attempted or not
	 * @see #getAccountListForUrl
	 */
	public synchronized static boolean ssoForUrl(final DOMBrowser browser, List accounts, final String location){
		int count;
		_logger.entering(CLASS_NAME, "ssoForUrl", location);	
		if (_logger.isLoggable(Level.FINER)){
			StringBuffer buf = new StringBuffer(200);
			buf.append("Accounts provided:\n");
			count = 0;
			for (Iterator iAccounts = accounts.iterator(); iAccounts.hasNext(); count++) {
				buf
				.append(count).append(") ")
				.append(((Account) iAccounts.next()).getProperties(true).toString())
				.append('\n');
			}
			_logger.logp(Level.FINER, CLASS_NAME, "ssoForUrl", buf.toString());
		}
		final List accountsToUse = new ArrayList(); 
		
		BrowserSSOUtil.location = location;		
		BrowserSSOUtil.browser = browser;
		
		if (!validateUrl(location)){
			_logger.exiting(CLASS_NAME, "ssoForUrl", "false");
			return false;
		}	
		
		for (Iterator iAccounts = accounts.iterator(); iAccounts.hasNext();) {
			Account acc = (Account) iAccounts.next();
			// skip accounts already marked for this browser
			if (BrowserSSOManager.getInstance().checkBrowserMark(browser, acc)) {
				continue;
			}
			accountsToUse.add(acc);
		}
		if (accountsToUse.size() == 0) {
			_logger.exiting(CLASS_NAME, "ssoForUrl", "false");
			return false;			
		}	
				
		// Accounts are tried in order. A LoginException moves on to the next account, and any
		// other outcome ends the worker after the first account.
		Thread ssoThread = new Thread(SSO_THREAD){
			public void run(){
				try {
					Subject subject = null;
					Set accountCredentials;
					URL url;
					try {
						url = new URL(location);
					} catch (MalformedURLException e) {
						_logger.logp(Level.SEVERE, CLASS_NAME, SSO_THREAD, NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location), e);
						isLocked(UNLOCK);
						return;
					}			
					String domain = url.getHost();	
					for (Iterator iAccounts = accountsToUse.iterator(); iAccounts.hasNext();) {
						Account acc = (Account) iAccounts.next();

						AccountsLoginContextService context = acc.getLoginContext();
						try {
							// The first successful login's subject is reused for every later
							// account.
							if (subject == null) {
								long start = System.currentTimeMillis();	
								context.login();
								if (_logger.isLoggable(Level.FINEST)) {
									_logger.logp(Level.FINEST, CLASS_NAME, "ssoForUrl", new StringBuffer("Account: ")
									  .append("context.login() cost: ")
									  .append(System.currentTimeMillis()-start).toString());
								}
								subject = context.getSubject();
							}
							if (subject == null){
								_logger.logp(Level.WARNING, CLASS_NAME, SSO_THREAD, NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location));		
								isLocked(UNLOCK);
								return;
							}
							accountCredentials = subject.getPublicCredentials(accountClass());
							// the auth type is taken from the subject's account credential, if any
							Account account = acc;	
							if (accountCredentials.size() > 0) {
								account = (Account) (accountCredentials
										.toArray())[0];
							}
							if ("http".equalsIgnoreCase(account
									.getAuthType())) {
								// With no PBE key credentials in the subject, a second login
								// refreshes it before the search.
								accountCredentials = subject
										.getPrivateCredentials(pbeKeyCredentialClass());
								if (accountCredentials == null
										|| accountCredentials.isEmpty()) {
									context.login();
									subject = context.getSubject();
								}
								String username = acc
										.getProperty("username");//$NON-NLS-1$
								for (Iterator it = subject
										.getPrivateCredentials(pbeKeyCredentialClass()).iterator(); it
										.hasNext();) {
									Object element = it.next();
									// The account's credentialid is matched against the credential
									// alias without regard to case.
									if (acc.getProperty("credentialid")//$NON-NLS-1$
											.equalsIgnoreCase(((PBEKeyCredential) element).getAlias())) {
										PBEKeySpec pwdSpec = ((PBEKeyCredential) element)
												.getKeySpec();
										if (pwdSpec != null) {
											String password = new String(pwdSpec
													.getPassword());
											boolean useSSL = false;
											String paths = url.getPath();
											// The path starts after the host part, so an empty or
											// root path is not found in the scheme's slashes.
											int startIndex = location.indexOf(paths, location.indexOf(url.getAuthority()) + url.getAuthority().length());
											String pathString = location.substring(startIndex);
											String protocol = url.getProtocol();

											if (protocol != null
													&& protocol
															.equalsIgnoreCase(HTTP_PROTOCOL)) {
												useSSL = false;
											} else if (protocol != null
													&& protocol
															.equalsIgnoreCase(HTTPS_PROTOCOL)) {
												useSSL = true;
											}

											int port = ((url.getPort() == -1 ? url
													.getDefaultPort() : url
													.getPort()));

											long start = System.currentTimeMillis();
											final boolean isSetBasicAuthSuccess = browser
													.setBasicAuth(domain, port,
															pathString,
															useSSL, username,
															password);
											if (_logger.isLoggable(Level.FINEST)) {
												_logger.logp(
														Level.FINEST,
														CLASS_NAME,
														"ssoForUrl",
														new StringBuffer()
																.append("browser.setBasicAuth() cost: ")
																.append(
																		System
																				.currentTimeMillis()
																				- start)
																.toString());
											}
											_logger
													.exiting(
															CLASS_NAME,
															SSO_THREAD,
															Boolean
																	.toString(isSetBasicAuthSuccess));

											// The mark records this account as handled for this
											// browser, so a later ssoForUrl call skips it.
											BrowserSSOManager.getInstance()
													.setBrowserMark(browser,
															acc,
															isSetBasicAuthSuccess);
											isLocked(UNLOCK);
											return;
										}
									}
								}
							} else {
								accountCredentials = subject
										.getPrivateCredentials(singleSignonTokenClass());
								for (Iterator it = accountCredentials.iterator(); it
										.hasNext();) {
									SingleSignonToken token = (SingleSignonToken) (it.next());
									// A token that is no longer current triggers a fresh login,
									// which replaces the subject and its token.
									if (!token.isCurrent()) {
										context.login();
										subject = context.getSubject();
										token = (SingleSignonToken) subject.getPrivateCredentials(singleSignonTokenClass()).iterator().next();
									}
									final Cookie[] ssoTokens = token
											.getSsoTokens();
									if (ssoTokens != null
											&& ssoTokens.length > 0) {
										// setCookie runs on the UI thread through syncExec. This
										// relies on the caller's loop dispatching events during
										// the wait.
										Display.getDefault().syncExec(
												new Runnable() {
													public void run() {
														int i = 0;
														for (i = 0; i < ssoTokens.length; i++) {

															String name = ssoTokens[i]
																	.getName();
															String value = ssoTokens[i]
																	.getValue();
															String path = ssoTokens[i]
																	.getPath();
															// A token with no path is set for the whole site.
															// For example, name "n" and value "v" give "n=v;
															// path=/".
															if (path == null
																	|| path
																			.length() == 0) {
																path = "/";
															}
															browser.setIECookie(
																	location,
																	name
																			+ "=" + value + "; path=" + path);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
														}
													}
												});
										BrowserSSOManager.getInstance()
												.setBrowserMark(browser,
														acc, true);
									}
								}
							}				
							_logger.exiting(CLASS_NAME, SSO_THREAD);
							isLocked(UNLOCK);
							return;
						} catch (LoginException e){
							_logger.logp(Level.SEVERE, CLASS_NAME, SSO_THREAD, NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location), e);
						} 
					}	
					_logger.exiting(CLASS_NAME, SSO_THREAD);				
					isLocked(UNLOCK);
				} catch (Throwable e) {					
					isLocked(UNLOCK);
					_logger.logp(Level.SEVERE, CLASS_NAME, SSO_THREAD, NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location), e);
				} finally {
					isLocked(UNLOCK);
					_logger.exiting(CLASS_NAME, SSO_THREAD);
				}
			}			
		};
		long start = System.currentTimeMillis();		
		if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST, CLASS_NAME, "ssoForUrl", new StringBuffer("SSO Thread Start time: ").append(start).toString());
		worker = ssoThread;
		isLocked(SETLOCK);		
		final long start2 = System.currentTimeMillis();		
		final Display display = Display.getCurrent();	
		ssoThread.start();
		while (isLocked(QUERYLOCK) && !display.isDisposed()){
			try{			
				if (System.currentTimeMillis()-start2<ssoTimeOutValue){
					if (!display.readAndDispatch()) display.sleep();
				}
				else {
					isLocked(UNLOCK);	
					_logger.logp(Level.WARNING, CLASS_NAME, SSO_THREAD+" TimeOut", NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location));
					break;	
				}
			} catch (Throwable e) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "ssoForUrl", SSO_THREAD, e);
			} 
		}	
		if (_logger.isLoggable(Level.FINEST)){
			long end = System.currentTimeMillis();	
			_logger.logp(Level.FINEST, CLASS_NAME, "ssoForUrl", new StringBuffer("SSO Thread End time: ").append(end).toString());
			_logger.logp(Level.FINEST, CLASS_NAME, "ssoForUrl", new StringBuffer("SSO Thread costs(ms): ").append(end-start).toString());
		}


		
		if (accountsToUse.size() > 0) accountsToUse.clear();	
		_logger.exiting(CLASS_NAME, "ssoForUrl", "true");
		return true;
	}
	
	/**
	 * A simple utility method to manipulate the locker
	
	 * @param action the lock action (query, set or unlock)
	 * @return boolean the lock state for a query, false otherwise
	 */
	static boolean isLocked(int action) {
		switch (action){
			case QUERYLOCK: return locked;
			case UNLOCK:
				if (Thread.currentThread() == worker || Display.getCurrent() != null) {
					BrowserSSOUtil.locked = false;
					Display.getDefault().wake();
				}
				break;
			case SETLOCK: BrowserSSOUtil.locked = true; break;
		}
		return false;
	}
	
	/**
	 * A simple utility method to validate url parameter
	
	 * @param url the url to be validated
	 * @return boolean whether the url is valid or not
	 */
	private static boolean validateUrl(String url){
		if (url == null || url.length() == 0 || BLANK_URL.equalsIgnoreCase(url)) return false;			
		try {
			URL urlObject = new URL(url);
			String protocol = urlObject.getProtocol();
			if (protocol == null || protocol.length() <= 0 ) return false;
			
			if (HTTP_PROTOCOL.equalsIgnoreCase(protocol) || HTTPS_PROTOCOL.equalsIgnoreCase(protocol)) return true;			
			
		} catch (MalformedURLException e){
			return false;
		}
		return false;
	}
	static Class selfClass;
	static Class accountClass;
	static Class pbeKeyCredentialClass;
	static Class singleSignonTokenClass;
	/**
	 * Resolves the class by name once and caches it. A missing class surfaces as
	 * NoClassDefFoundError rather than a checked exception.
	 */
	static Class accountClass() {
		Class c = accountClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.rcp.accounts.Account");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			accountClass = c;
		}
		return c;
	}
	static Class pbeKeyCredentialClass() {
		Class c = pbeKeyCredentialClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.rcp.security.auth.PBEKeyCredential");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			pbeKeyCredentialClass = c;
		}
		return c;
	}
	static Class selfClass() {
		Class c = selfClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.rcp.dombrowser.sso.BrowserSSOUtil");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			selfClass = c;
		}
		return c;
	}
	static Class singleSignonTokenClass() {
		Class c = singleSignonTokenClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.rcp.security.auth.SingleSignonToken");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			singleSignonTokenClass = c;
		}
		return c;
	}
    
}
