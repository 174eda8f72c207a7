package org.eclipse.swt.browser;

/**
 * Takes over the IInternetSecurityManager calls that the browser's control makes to its site. Each
 * method has the arguments and HRESULT result of the IInternetSecurityManager method of the same
 * name; arguments that are pointers are addresses. INET_E_DEFAULT_ACTION leaves the decision to the
 * default security manager.
 */
public interface IESecurityManagerListener {

	public int SetSecuritySite(int pSite);

	public int GetSecuritySite(int ppSite);

	public int MapUrlToZone(int pwszUrl, int pdwZone, int dwFlags);

	public int GetSecurityId(int pwszUrl, int pbSecurityId, int pcbSecurityId,
			int dwReserved);

	public int ProcessUrlAction(int pwszUrl, int dwAction, int pPolicy,
			int cbPolicy, int pContext, int cbContext, int dwFlags,
			int dwReserved);

	public int QueryCustomPolicy(int pwszUrl, int guidKey, int ppPolicy,
			int pcbPolicy, int pContext, int cbContext, int dwReserved);

	public int SetZoneMapping(int dwZone, int lpszPattern, int dwFlags);

	public int GetZoneMappings(int dwZone, int ppenumString, int dwFlags);
}
