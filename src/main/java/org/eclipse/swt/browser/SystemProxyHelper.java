/*
 * Mirrors the proxy settings stored under the preference node com.ibm.rcp.net.http and turns them
 * into a BrowserProxyInfo for the browser. initSysProxy loads the values once. The listener added
 * by addSysProxyPreferenceChangeListener then keeps the fields current and, on each change event,
 * rebuilds the proxy info and pushes it to the browser with setProxy. The manual host and port are
 * copied into separate HTTP, SSL and SOCKS slots; loading and the listener write all of them
 * together. removeSysProxyPreferenceChangeListener detaches the listener and drops the browser
 * reference.
 */
package org.eclipse.swt.browser;

import com.ibm.rcp.dombrowser.sso.BrowserSSOManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.osgi.service.prefs.Preferences;

class SystemProxyHelper
{
	private String _proxyServer;
	private String _proxyHttpServer;
	private String _proxySslServer;
	private String _proxySocksServer;
	private int _proxyPort;
	private int _proxyHttpPort;
	private int _proxySslPort;
	private int _proxySocksPort;
	private String _proxyByPass;
	private boolean _isSecureProxy = false;
	private boolean _isManualProxyEnabled = false;
	private boolean _isAutoProxyEnabled = false;
	private boolean _isUseIESettingEnabled = false;
	private String _proxyAutoConfigURL;
	/**
	 * Static, so it is shared by all helpers: the restart notice is shown once and shown again
	 * only after the browser-settings preference is turned off.
	 */
	private static boolean browserSettingDlgNotified = false;
	private DOMBrowser browser;
	
	private String CLZ_Name = SystemProxyHelper.class.getName();
	private Logger logger = Logger.getLogger(SystemProxyHelper.class.getPackage().getName());	

	private final String NET_HTTP_BUNDLE_NAME = "com.ibm.rcp.net.http";
	private final String NET_HTTP_MANUALPROXYENABLED = "http.manualProxyEnabled";  
	private final String NET_HTTP_PROXYHOST = "http.ProxyHost";  
	private final String NET_HTTP_PROXYPORT = "http.ProxyPort"; 
	private final String NET_HTTP_ISSECURE = "http.IsSecureProxy";
	private final String NET_HTTP_PROXYBYPASS = "http.nonProxyHosts";
	private final String NET_HTTP_AUTOPROXYURL = "http.AutoProxyURL";
	private final String NET_HTTP_AUTOPROXYENABLED = "http.autoProxyEnabled";
	private final String NET_HTTP_USEEXTERNALBROWSERSETTING = "http.browserSettingsEnabled";
	
	public SystemProxyHelper(DOMBrowser browser)
	{
		this.browser = browser;
	}

	//init the proxy information from the preferences
	public boolean initSysProxy()
	{
		// Each getter returns its default when the key is unset. The boolean flags default to
		// their current field values, so calling this again keeps the earlier state for any
		// missing key.
		_isManualProxyEnabled = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME ,NET_HTTP_MANUALPROXYENABLED, _isManualProxyEnabled,null);
		_proxyServer = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME ,NET_HTTP_PROXYHOST,null,null);
		// The default port is 80 when a host is set, else 0; for example, a host with no port key
		// gives 80.
		_proxyPort = Platform.getPreferencesService().getInt(NET_HTTP_BUNDLE_NAME ,NET_HTTP_PROXYPORT,(_proxyServer==null?0:80),null);
		_isSecureProxy = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME ,NET_HTTP_ISSECURE,false,null);
		_proxyByPass = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME ,NET_HTTP_PROXYBYPASS,null,null);
		_isAutoProxyEnabled	= Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME ,NET_HTTP_AUTOPROXYENABLED, _isAutoProxyEnabled,null);
		_proxyAutoConfigURL = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME ,NET_HTTP_AUTOPROXYURL,null,null);
		_isUseIESettingEnabled = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME ,NET_HTTP_USEEXTERNALBROWSERSETTING, _isUseIESettingEnabled,null);
		// A non-blank manual host goes to the HTTP, SSL and SOCKS slots with one port. The
		// preference listener keeps them in step with later host and port edits.
		if(_isManualProxyEnabled && _proxyServer != null && _proxyServer.trim().length()!=0)
		{
			_proxyHttpServer = _proxyServer;
			_proxyHttpPort = _proxyPort;
			_proxySslServer = _proxyServer;
			_proxySslPort = _proxyPort;
			_proxySocksServer = _proxyServer;
			_proxySocksPort = _proxyPort;
			// When the manual host is blank, the HTTP, SSL and SOCKS slots keep whatever they held
			// before.
			return true;
		}
		else if(_isAutoProxyEnabled && _proxyAutoConfigURL != null && _proxyAutoConfigURL.trim().length()!=0)
		{
				return true;
		}
		else if( _isUseIESettingEnabled)
			return true;
		return true;
	}

	/**
	 * Returns the instance-scope node for the bundle, or null when that node is not an
	 * IEclipsePreferences; both callers skip the listener work on null.
	 */
	@SuppressWarnings("restriction")
	private IEclipsePreferences getSysProxyPrefNode()
	{
		IEclipsePreferences node=null;
		
		final Preferences osgiNode = Platform.getPreferencesService().getRootNode().node("instance").node(NET_HTTP_BUNDLE_NAME);
		if(osgiNode instanceof IEclipsePreferences)
		{
			node = (IEclipsePreferences) osgiNode;
		}
		return node;
	}
	
	public void addSysProxyPreferenceChangeListener()
	{
		// The listener object is created once and reused on later calls.
		if(proxyPrefListener == null)
		{
			proxyPrefListener = new SysProxyPreferenceChangeListener();
		}

		IEclipsePreferences node = getSysProxyPrefNode();
		if (node != null)
		{
			node.addPreferenceChangeListener( proxyPrefListener);
		}
	}
	
	public void removeSysProxyPreferenceChangeListener()
	{
		if(proxyPrefListener != null)
		{
			IEclipsePreferences node = getSysProxyPrefNode();
			if (node != null)
			{
				node.removePreferenceChangeListener( proxyPrefListener);
			}
			// Drops both the listener and the browser reference; a new add call creates a fresh
			// listener, but the browser is not restored.
			proxyPrefListener = null;
			browser = null;
		}
	}

	public BrowserProxyInfo getProxyInfo() {
		BrowserProxyInfo proxyInfo;
		proxyInfo = new BrowserProxyInfo();

		// proxy types: 0 none, 1 manual, 2 auto config, 4 browser settings
		if (_isManualProxyEnabled) {
			proxyInfo.setProxyType(1);
		}
		if (_isAutoProxyEnabled) {
			proxyInfo.setProxyType(2);
		}
		if (_isUseIESettingEnabled) {
			proxyInfo.setProxyType(4);
		}
		
		switch (proxyInfo.getProxyType()) {
		case 0:
			break;
		case 1:
			// Each non-null host is copied with its port; an emptied host from the listener is an
			// empty string, not null, so it is still passed on.
			if (_proxyServer != null)
				proxyInfo.setProxy(_proxyServer, _proxyPort);
			if (_proxyHttpServer != null)
				proxyInfo.setHTTPPorxy(_proxyHttpServer, _proxyHttpPort);
			if (_proxySslServer != null)
				proxyInfo.setSSLProxy(_proxySslServer, _proxySslPort);
			if (_proxySocksServer != null)
				proxyInfo.setSocksProxy(_proxySocksServer, _proxySocksPort);
			if (_proxyByPass != null)
				proxyInfo.setProxyByPass(_proxyByPass);
			break;
		case 2:
			// The URL is set only if it parses; case 2 then falls through into the empty case 4.
			if ((_proxyAutoConfigURL != null)
					&& this.validateAutoConfigUrl(_proxyAutoConfigURL))
				proxyInfo.setAutoconfigURL(_proxyAutoConfigURL);
		case 4:
			break;
		// Any other type yields null, which the preference listener checks before calling
		// setProxy.
		default:
			return null;
		}
		return proxyInfo;
	}

	//validate the config url
	private boolean validateAutoConfigUrl(String configUrl)
	{
		// Null or empty is rejected without logging. Text the URL constructor rejects is logged as
		// a warning and rejected. Only the syntax is checked; nothing is fetched.
		if (configUrl == null || configUrl.length() == 0)
			return false;
		try
		{
			URL url = new URL(configUrl);
			if(url ==null)
				return false;
			return true;
		}
		catch(MalformedURLException mue)
		{
			logger.logp(Level.WARNING, CLZ_Name, "validateAutoConfigUrl", NLS.bind(DOMBrowserNLS.Error_Invalid_Config_URL, configUrl));
			return false;
		}
	}

	private IEclipsePreferences.IPreferenceChangeListener proxyPrefListener = null;
	/**
	 * Runs for each change under the bundle's node and copies the changed key into its matching
	 * field.
	 */
	private class SysProxyPreferenceChangeListener implements IEclipsePreferences.IPreferenceChangeListener
	{
		public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event)
		{
			String key = event.getKey();
			String oldValue = (String) event.getOldValue();
			String newValue = (String) event.getNewValue();
			// A null old or new value, as when a key is added or removed, becomes an empty string,
			// so a removed key counts as changed unless it was already empty.
			oldValue = (oldValue == null) ? "" : oldValue;
			newValue = (newValue == null) ? "" : newValue;

			// Fields update only on a real change, but the proxy info below is rebuilt and pushed
			// for every event.
			if (oldValue.compareTo(newValue) != 0)
			{
				if (key.compareTo(NET_HTTP_MANUALPROXYENABLED) == 0)
				{
					// Boolean.valueOf is true only for "true" in any case, so a removed key turns
					// the flag off.
					_isManualProxyEnabled = Boolean.valueOf(newValue);
				}
				if(key.compareTo(NET_HTTP_AUTOPROXYENABLED) == 0)
				{
					_isAutoProxyEnabled = Boolean.valueOf(newValue);
				}
				if(key.compareTo(NET_HTTP_USEEXTERNALBROWSERSETTING) == 0)
				{	
					// An empty value means the key was removed, so the flag is read again through
					// the preferences service, with the current value as the default.
					if(newValue.equals(""))
						_isUseIESettingEnabled = Platform.getPreferencesService().getBoolean(NET_HTTP_BUNDLE_NAME ,NET_HTTP_USEEXTERNALBROWSERSETTING, _isUseIESettingEnabled,null);
					else
						_isUseIESettingEnabled = Boolean.valueOf(newValue);
					if( _isUseIESettingEnabled && !browserSettingDlgNotified)
					{
						MessageBox dlg = new MessageBox(browser.getShell(),SWT.OK);
						dlg.setMessage(DOMBrowserNLS.Need_Restart);
				
						dlg.setText(DOMBrowserNLS.Restart_Title);
						dlg.open();
						browserSettingDlgNotified = true;
					}
					else if(!_isUseIESettingEnabled)
						browserSettingDlgNotified = false;
				}	
				// Host and port edits each update all four slots, so HTTP, SSL and SOCKS stay
				// equal to the main value.
				if(key.compareTo(NET_HTTP_PROXYHOST) == 0)
				{
					_proxyServer = newValue;
					_proxyHttpServer = newValue;
					_proxySslServer = newValue;
					_proxySocksServer = newValue;
				}
				else if(key.compareTo(NET_HTTP_PROXYPORT) == 0)
				{
					
					// An emptied port becomes 0; text that is not an integer makes
					// Integer.parseInt throw, which ends this event before the push below.
					if(newValue.length()==0)
						_proxyPort = 0;
					else
						_proxyPort = Integer.parseInt(newValue);
					_proxyHttpPort = _proxyPort;
					_proxySslPort = _proxyPort;
					_proxySocksPort = _proxyPort;
				}
				else if(key.compareTo(NET_HTTP_ISSECURE) == 0)
				{
					_isSecureProxy = Boolean.valueOf(newValue);
				}
				else if(key.compareTo(NET_HTTP_PROXYBYPASS) == 0)
				{
					_proxyByPass = newValue;
				}
				if(key.compareTo(NET_HTTP_AUTOPROXYURL) == 0)
				{
					_proxyAutoConfigURL = newValue;
				}
				// The SSO manager gets the secure flag after any changed key, not only the
				// secure-proxy key.
				if(browser.isSSOSupported()){
					BrowserSSOManager.getInstance().updateProxySSOState(_isSecureProxy);
				}
			}
			// The info is rebuilt from all current fields; the push is skipped when no type
			// matches or the browser reference was dropped.
			BrowserProxyInfo proxyInfo = getProxyInfo();
			if(proxyInfo != null && browser!= null)
				browser.setProxy(proxyInfo, true);
		}

	}
	
	/**
	 * Holds the last loaded value, or the last value the listener received.
	 */
	public boolean isSecured()
	{
		return _isSecureProxy;
	}
}
