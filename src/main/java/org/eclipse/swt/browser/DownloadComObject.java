/*
 * Exposes a COM object whose first three slots forward interface lookup and reference counting to
 * the site. Its fourth slot passes eight raw arguments to the site's Download method.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.internal.ole.win32.COMObject;

class DownloadComObject extends COMObject {
	final WebControlSite site;	
	DownloadComObject (WebControlSite site, int[] types) {
		super(types);
		this.site = site;
	}
	public int method0 (int[] args) {return site.QueryInterface (args[0], args[1]);}
	public int method1 (int[] args) {return site.AddRef ();}
	public int method2 (int[] args) {return site.Release ();}
	public int method3(int[] args) {return site.Download(args[0], args[1],args[2],args[3],args[4],args[5],args[6],args[7]);}	
}
