package org.eclipse.swt.browser;

/**
 * The security settings of a browser. DOMBrowser hands out the settings of its engine under this
 * type; IESecuritySettings holds those of Internet Explorer's zones.
 */
public interface SecuritySettings {
}
