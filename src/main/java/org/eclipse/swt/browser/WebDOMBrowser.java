package org.eclipse.swt.browser;

import org.eclipse.swt.widgets.Composite;

/**
 * A DOMBrowser for the MSIE and IEOOP browser types.
 */
class WebDOMBrowser extends DOMBrowser {
	public static final String WebDOMBrowserKey = "org.eclipse.swt.browser.WebDOMBrowser";	//$NON-NLS-1$
	
	/**
	 *
	 * @param type the browser type, "MSIE" or "IEOOP"
	 * @param parent the parent composite
	 * @param style the style bits
	 */
	public WebDOMBrowser(final String type, Composite parent, int style) {
		// the IEOOP type adds its own style bits
		super(parent,  ((type.equalsIgnoreCase("IEOOP")) ? IEOOP_MODE : 0)|style);   //$NON-NLS-1$
		// MSIE is matched case-sensitively and IEOOP ignoring case. Any other type skips initIE.
		if("MSIE".equals(type)) //$NON-NLS-1$ 
			initIE();
		else if (type.equalsIgnoreCase("IEOOP"))
			initIE();
	}
	
	/**
	 * 	Registers this browser under its key and sets up the IE options.
	 */
	private void initIE() {
		// Stored under WebDOMBrowserKey so code that holds the widget can find this browser
		// through getData.
		super.setData(WebDOMBrowserKey,this);
		((IESecuritySettings)getSecuritySettings()).setShowScriptErrors(false);
		super.setIEInternetOptions();
	}
}
