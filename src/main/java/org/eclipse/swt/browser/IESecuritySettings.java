/*
 * Holds a set of browser security options as integer codes, together with popup and script-error
 * flags, and can fill them from the current user's registry zone values. Each option has a
 * package-private int accessor pair that carries the raw code and a public boolean pair that
 * reports only TYPE_ENABLE as true and writes only TYPE_ENABLE or TYPE_DISABLE.
 * loadSecuritySettings, run from the constructor when asked, reads each registry value into the
 * int setters, while setAllowFormSubmitWithReg pushes one option through COMex and copies it into
 * the field only on success. Listeners registered here receive an IESecurityEvent for each
 * dispatchEvent call.
 */
package org.eclipse.swt.browser;

import java.util.Vector;

import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

public class IESecuritySettings implements SecuritySettings {

	/**
	 * Accepted values for javaPermission; setJavaPermission rejects any other int, including one
	 * read from the registry.
	 */
	public static final int JAVA_DISABLE = 0;
	public static final int JAVA_HIGH_SAFETY = 1;
	public static final int JAVA_MEDIUM_SAFETY = 2;
	public static final int JAVA_LOW_SAFETY = 3;
	public static final int JAVA_USER_DEFINED = 128;

	/**
	 * Codes stored in the option fields: boolean setters write only TYPE_ENABLE or TYPE_DISABLE,
	 * while the int setters and the registry load may store TYPE_PROMPT or any other code, which
	 * every boolean getter reports as false.
	 */
	public static final int TYPE_ENABLE = 0;
	public static final int TYPE_DISABLE = 3;
	public static final int TYPE_PROMPT = 1;
	
	public static final int SETTING_PROMPT_NOT_SHOW_AGAIN = 0x0101;

	/**
	 * All option fields start at 0, which equals TYPE_ENABLE, so an instance built without
	 * loading, or an option whose registry value is missing, reads as enabled.
	 */
	private int downloadSignedActiveX = 0;
	private int downloadUnsignedActiveX = 0;
	private int initializeAndScriptNonSafeActiveX = 0;
	private int runActiveX = 0;
	private int scriptSafeActiveX = 0;
	private int accessDataSourcesAcrossDomains = 0;
	private int navigateSubFramesAcrossDifferentDomains = 0;
	private int allowFormSubmit = 0;
	private int allowScript = 0;
	private int allowScriptPaste = 0;
	/**
	 * Unlike the other options this starts at JAVA_HIGH_SAFETY rather than 0.
	 */
	private int javaPermission = JAVA_HIGH_SAFETY;
	/**
	 * Created lazily by the first successful addSecurityListener and null until then, which is why
	 * removal and dispatch check for null first.
	 */
	private Vector listeners;
	
	/* non-security related */
	private boolean enablePopups = true;	
	private boolean showScriptErrors = true;
	
	/**
	 * When loadUrlZoneManagerSettings is false the field defaults stay; the zone number only
	 * selects the registry subkey to read.
	 */
	public IESecuritySettings(int urlZoneManagerInternetZone, boolean loadUrlZoneManagerSettings) {
		if (loadUrlZoneManagerSettings)
			loadSecuritySettings(urlZoneManagerInternetZone);
	}
	/**
	 * Returns true only when the listener was added; a null or already registered listener
	 * (matched by equals through Vector.contains) returns false and changes nothing.
	 */
	public boolean addSecurityListener(IESecurityListener listener) {
		if (listener == null)
			return false;
		if (listeners == null)
			listeners = new Vector();
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
			return true;
		}
		else
			return false;
	}
	/**
	 * Returns false when no listener list exists yet or the listener is not in it.
	 */
	public boolean removeSecurityListener(IESecurityListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.removeElement(listener);
			return true;
		}
		else
			return false;
	}

	/*
	* Notify all listeners that an event has
	* occurred.
	*/
	public void dispatchEvent(int id) {
		if (listeners == null || listeners.isEmpty())
			return;
		// One event instance is built and the same one is passed to every listener.
		IESecurityEvent event = new IESecurityEvent(id, this);
		Vector v;
		// Listeners are called on a copy, so one that adds or removes listeners during handleEvent
		// does not change who receives this event.
		synchronized(this) {
			v = (Vector)listeners.clone();
		}
		int size = v.size();
		for (int i = 0; i < size; i++) {
			IESecurityListener listener = (IESecurityListener)v.elementAt(i);
			listener.handleEvent(event);
		}
	}
	/**
	 * Plugins have no field of their own: they read and write runActiveX, so changing either
	 * option changes both.
	 */
	int get_AllowPlugins() {
		return get_RunActiveX();
	}
	/**
	 * True only when runActiveX is TYPE_ENABLE; for example a loaded TYPE_PROMPT (1) gives false.
	 */
	public boolean getAllowPlugins() {
		if (get_RunActiveX() == IESecuritySettings.TYPE_ENABLE)
			return true;
		return false;
	}
	void set_AllowPlugins(int allowPlugins) {
		set_RunActiveX(allowPlugins);
	}
/**
 *
 * IESecuritySettings is set to TYPE_ENABLE or TYPE_DISABLE 
 */
	public void setAllowPlugins(boolean allowPlugins) {
		if (allowPlugins)
			set_RunActiveX(IESecuritySettings.TYPE_ENABLE);
		else
			set_RunActiveX(IESecuritySettings.TYPE_DISABLE);
	}
	public void setEnablePopups(boolean enablePopups) {
		this.enablePopups = enablePopups;
	}
	public boolean getEnablePopups() {
		return enablePopups;
	}
	int get_DownloadSignedActiveX() {
		return downloadSignedActiveX;
	}
	/**
	 * Same rule as every boolean getter here: code 0 gives true, while 1, 3 or any other code
	 * gives false.
	 */
	public boolean getDownloadSignedActiveX() {
		if (downloadSignedActiveX == IESecuritySettings.TYPE_ENABLE)
			return true;
		return false;
	}
	void set_DownloadSignedActiveX(int downloadSignedActiveX) {
		this.downloadSignedActiveX = downloadSignedActiveX;
	}
	public void setDownloadSignedActiveX(boolean downloadSignedActiveX) {
		if (downloadSignedActiveX)
			this.downloadSignedActiveX = IESecuritySettings.TYPE_ENABLE;
		else
			this.downloadSignedActiveX = IESecuritySettings.TYPE_DISABLE;
			
	}
	int get_DownloadUnsignedActiveX() {
		return downloadUnsignedActiveX;
	}
	public boolean getDownloadUnsignedActiveX() {
		if (downloadUnsignedActiveX == IESecuritySettings.TYPE_ENABLE)
			return true;
		return false;
	}
	void set_DownloadUnsignedActiveX(int downloadUnsignedActiveX) {
		this.downloadUnsignedActiveX = downloadUnsignedActiveX;
	}
	public void setDownloadUnsignedActiveX(boolean downloadUnsignedActiveX) {
		if (downloadUnsignedActiveX)
			this.downloadUnsignedActiveX = IESecuritySettings.TYPE_ENABLE;
		else
			this.downloadUnsignedActiveX = IESecuritySettings.TYPE_DISABLE;
	}
	int get_InitializeAndScriptNonSafeActiveX() {
		return initializeAndScriptNonSafeActiveX;
	}
	public boolean getInitializeAndScriptNonSafeActiveX() {
		if (initializeAndScriptNonSafeActiveX == IESecuritySettings.TYPE_ENABLE)
			return true;
		return false;
	}
	void set_InitializeAndScriptNonSafeActiveX(int initializeAndScriptNonSafeActiveX) {
		this.initializeAndScriptNonSafeActiveX = initializeAndScriptNonSafeActiveX;
	}
	public void setInitializeAndScriptNonSafeActiveX(boolean initializeAndScriptNonSafeActiveX) {
		if (initializeAndScriptNonSafeActiveX)
			this.initializeAndScriptNonSafeActiveX = IESecuritySettings.TYPE_ENABLE;
		else
			this.initializeAndScriptNonSafeActiveX = IESecuritySettings.TYPE_DISABLE;
			
	}
	int get_RunActiveX() {
		return runActiveX;
	}
	public boolean getRunActiveX() {
		if (runActiveX == IESecuritySettings.TYPE_ENABLE)
			return true;
		return false;
	}
	void set_RunActiveX(int runActiveX) {
		this.runActiveX = runActiveX;
	}
	public void setRunActiveX(boolean runActiveX) {
		if (runActiveX)
			this.runActiveX = IESecuritySettings.TYPE_ENABLE;
		else
			this.runActiveX = IESecuritySettings.TYPE_DISABLE;
	}
	int get_ScriptSafeActiveX() {
		return scriptSafeActiveX;
	}
	public boolean getScriptSafeActiveX() {
		if (scriptSafeActiveX == IESecuritySettings.TYPE_ENABLE)
			return true;
		return false;
	}
	void set_ScriptSafeActiveX(int scriptSafeActiveX) {
		this.scriptSafeActiveX = scriptSafeActiveX;
	}
	public void setScriptSafeActiveX(boolean scriptSafeActiveX) {
		if (scriptSafeActiveX)
			this.scriptSafeActiveX = IESecuritySettings.TYPE_ENABLE;
		else
			this.scriptSafeActiveX = IESecuritySettings.TYPE_DISABLE;
	}

	public boolean getShowScriptErrors() {
		return showScriptErrors;
	}
	public void setShowScriptErrors(boolean showScriptErrors) {
		this.showScriptErrors = showScriptErrors;
	}

	/**
	 * Returns the raw code; when set through setJavaPermission it is one of the five JAVA_
	 * constants.
	 */
	public int getJavaPermission() {
		return javaPermission;
	}
	public void setJavaPermission(int javaPermission) {
		// For example 2 passes, while 4 throws IllegalArgumentException and leaves the field
		// unchanged.
		if (!(javaPermission == JAVA_DISABLE || javaPermission == JAVA_HIGH_SAFETY || javaPermission == JAVA_MEDIUM_SAFETY || javaPermission ==JAVA_LOW_SAFETY || javaPermission == JAVA_USER_DEFINED))
			throw new IllegalArgumentException("Invalid java permission.");
		this.javaPermission = javaPermission;
	}
	int get_AccessDataSourcesAcrossDomains() {
		return accessDataSourcesAcrossDomains;
	}
	public boolean getAccessDataSourcesAcrossDomains() {
		if (accessDataSourcesAcrossDomains == IESecuritySettings.TYPE_ENABLE)
			return true;
		return (accessDataSourcesAcrossDomains == IESecuritySettings.TYPE_ENABLE);
	}
	void set_AccessDataSourcesAcrossDomains(int accessDataSourcesAcrossDomains) {
		this.accessDataSourcesAcrossDomains = accessDataSourcesAcrossDomains;
	}
	public void setAccessDataSourcesAcrossDomains(boolean accessDataSourcesAcrossDomains) {
		if (accessDataSourcesAcrossDomains)
			this.accessDataSourcesAcrossDomains = IESecuritySettings.TYPE_ENABLE;
		else
			this.accessDataSourcesAcrossDomains = IESecuritySettings.TYPE_DISABLE;
	}
	int get_NavigateSubFramesAcrossDifferentDomains() {
		return navigateSubFramesAcrossDifferentDomains;
	}
	public boolean getNavigateSubFramesAcrossDifferentDomains() {
		if (navigateSubFramesAcrossDifferentDomains == IESecuritySettings.TYPE_ENABLE)
			return true;
		return (navigateSubFramesAcrossDifferentDomains == IESecuritySettings.TYPE_ENABLE);
	}
	void set_NavigateSubFramesAcrossDifferentDomains(int navigateSubFramesAcrossDifferentDomains) {
		this.navigateSubFramesAcrossDifferentDomains = navigateSubFramesAcrossDifferentDomains;
	}
	public void setNavigateSubFramesAcrossDifferentDomains(boolean navigateSubFramesAcrossDifferentDomains) {
		if (navigateSubFramesAcrossDifferentDomains)
			this.navigateSubFramesAcrossDifferentDomains = IESecuritySettings.TYPE_ENABLE;
		else
			this.navigateSubFramesAcrossDifferentDomains = IESecuritySettings.TYPE_DISABLE;
	}
	/**
	 * Form submission is exposed as the raw int code rather than a boolean, so callers see
	 * TYPE_PROMPT and other codes directly.
	 */
	public int getAllowFormSubmit() {
		return allowFormSubmit;
	}
	/**
	 * This function will only set the member. To change registry, use setAllowFormSubmitWithReg
	 */
	public void setAllowFormSubmit(int allowFormSubmit) {
		this.allowFormSubmit = allowFormSubmit;
	}
	int get_AllowScript() {
		return allowScript;
	}
	public boolean getAllowScript() {
		if (allowScript == IESecuritySettings.TYPE_ENABLE)
			return true;
		return (allowScript == IESecuritySettings.TYPE_ENABLE);
	}
	void set_AllowScript(int allowScript) {
		this.allowScript = allowScript;
	}
	public void setAllowScript(boolean allowScript) {
		if (allowScript)
			this.allowScript = IESecuritySettings.TYPE_ENABLE;
		else
			this.allowScript = IESecuritySettings.TYPE_DISABLE;
	}
	int get_AllowScriptPaste() {
		return allowScriptPaste;
	}
	public boolean getAllowScriptPaste() {
		if (allowScriptPaste == IESecuritySettings.TYPE_ENABLE)
			return true;
		return (allowScriptPaste == IESecuritySettings.TYPE_ENABLE);
	}
	void set_AllowScriptPaste(int allowScriptPaste) {
		this.allowScriptPaste = allowScriptPaste;
	}
	public void setAllowScriptPaste(boolean allowScriptPaste) {
		if (allowScriptPaste)
			this.allowScriptPaste = IESecuritySettings.TYPE_ENABLE;
		else
			this.allowScriptPaste = IESecuritySettings.TYPE_DISABLE;
	}
	/**
	 * Load security settings from registry
	 */
	public void loadSecuritySettings(int internetZone) {
		// Root and access values passed to RegOpenKeyEx; the subkey opened under that root is
		// ZONES_KEY followed by the zone number.
		final int HKEY_CURRENT_USER = 0x80000001;
		final int KEY_READ = 0x20019;
		final String ZONES_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\"; //$NON-NLS-1$
		// Registry value names queried below, each copied into one option field.
		final String DOWNLOADSIGNEDACTIVEX_KEY = "1001"; //$NON-NLS-1$
		final String DOWNLOADUNSIGNEDACTIVEX_KEY = "1004"; //$NON-NLS-1$
		final String RUNACTIVEX_KEY = "1200"; //$NON-NLS-1$
		final String INITIALIZEANDSCRIPTNONSAFEACTIVEX_KEY = "1201"; //$NON-NLS-1$
		final String ALLOWSCRIPT_KEY = "1400"; //$NON-NLS-1$
		final String SCRIPTSAFEACTIVEX_KEY = "1405"; //$NON-NLS-1$
		final String ACCESSDATASOURCESACROSSDOMAINS_KEY = "1406"; //$NON-NLS-1$
		final String ALLOWSCRIPTPASTE_KEY = "1407"; //$NON-NLS-1$
		final String ALLOWFORMSUMINT_KEY = "1601"; //$NON-NLS-1$
		final String NAVIGATESUBFRAMESACROSSDIFFERENTDOMAINS_KEY = "1607"; //$NON-NLS-1$
		final String JAVASTIUP_KEY = "1C00"; //$NON-NLS-1$

		// Receives the opened key handle, which every query and the final RegCloseKey use.
		int[] result = new int[1];
		// For example internetZone 3 opens ZONES_KEY + "3". If the key cannot be opened nothing is
		// read and every field keeps its current value.
		if (OS.RegOpenKeyEx(HKEY_CURRENT_USER, new TCHAR(0,ZONES_KEY + String.valueOf(internetZone), true), 0, KEY_READ, result) == OS.ERROR_SUCCESS) {
			/* found the user's key */
			int[] tempLength = new int[]{128};
			TCHAR valueData = new TCHAR(0, tempLength[0]);
			TCHAR keyName = null;
			
			keyName = new TCHAR(0, DOWNLOADSIGNEDACTIVEX_KEY, true);
			// Only the first char of the returned data is stored, widened to int; a failed query
			// leaves the field as it was.
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_DownloadSignedActiveX((valueData.chars[0]));
			
			// Without this reset a shorter earlier value would shrink the size offered for this
			// query.
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, DOWNLOADUNSIGNEDACTIVEX_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_DownloadUnsignedActiveX((valueData.chars[0]));
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, RUNACTIVEX_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_RunActiveX((valueData.chars[0]));
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, INITIALIZEANDSCRIPTNONSAFEACTIVEX_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_InitializeAndScriptNonSafeActiveX((valueData.chars[0]));
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, ALLOWSCRIPT_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_AllowScript((valueData.chars[0]));
			
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, SCRIPTSAFEACTIVEX_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_ScriptSafeActiveX((valueData.chars[0]));	
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, ACCESSDATASOURCESACROSSDOMAINS_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_AccessDataSourcesAcrossDomains((valueData.chars[0]));	
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, ALLOWSCRIPTPASTE_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_AllowScriptPaste((valueData.chars[0]));
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			// Goes through the public setter, which stores the raw code just as the int setters
			// do.
			keyName = new TCHAR(0, ALLOWFORMSUMINT_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				setAllowFormSubmit((valueData.chars[0]));
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, NAVIGATESUBFRAMESACROSSDIFFERENTDOMAINS_KEY, true);
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				set_NavigateSubFramesAcrossDifferentDomains((valueData.chars[0]));
				
			tempLength[0] = 128;
			valueData = new TCHAR(0, tempLength[0]);
			keyName = new TCHAR(0, JAVASTIUP_KEY, true);
			// Unlike the other values this reads the second char and passes it through
			// setJavaPermission, so a code outside the five JAVA_ constants throws
			// IllegalArgumentException out of this method.
			if (OS.RegQueryValueEx(result[0], keyName, 0, null, valueData, tempLength) == OS.ERROR_SUCCESS)
				setJavaPermission((valueData.chars[1]));
								
			// Reached only after the key was opened, once every query has run.
			OS.RegCloseKey(result[0]);
		}
	}
	/**
	 * Returns the HRESULT from COMex; the field changes only when it is 0, so a failed change
	 * leaves getAllowFormSubmit as before.
	 */
	public int setAllowFormSubmitWithReg(int internetZone, int allowFormSubmit) {
		final int COMPAT_URLMON_NOTIFYVERSION = 0;
		/* URL action for submitting forms */
		final int URLACTION_HTML_SUBMIT_FORMS = 0x1601;
		// This initial -1 is always replaced by the call's result.
		int hResult = -1;
		
		/** 
		 * change registry for security settings
		 * -IE platform class specific function
		 */		
		hResult = COMex.ChangeInternetSecuritySetting(internetZone, URLACTION_HTML_SUBMIT_FORMS, allowFormSubmit);
		if (hResult == 0)
			setAllowFormSubmit(allowFormSubmit);
		return hResult;
	}
}
