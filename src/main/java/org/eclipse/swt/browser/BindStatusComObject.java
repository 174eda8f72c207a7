/*
 * Routes calls on each COM interface slot to Java code. Slots 0 to 2 go to the control's site for
 * interface lookup and reference counting. Slots 3 to 10 go to the control's newDownload object.
 * Each slot passes its raw argument words through in order and returns the callee's result as the
 * COM result.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.internal.ole.win32.COMObject;

class BindStatusComObject extends COMObject {
	final WebControlSite.DownloadControl control;
	BindStatusComObject (WebControlSite.DownloadControl control, int[] types) {
		super(types);
		this.control = control;
	}
	public int method0 (int[] args) {return control.site.QueryInterface (args[0], args[1]);}
	public int method1 (int[] args) {return control.site.AddRef ();}
	public int method2 (int[] args) {return control.site.Release ();}
	/**
	 * args[i] is the i-th raw argument of the slot, so the index order here must match the
	 * callee's parameter order.
	 */
	public int method3 (int[] args) {return control.newDownload.OnStartBinding(args[0],args[1]);}
	public int method4 (int[] args) {return control.newDownload.GetPriority(args[0]);}
	public int method5 (int[] args) {return control.newDownload.OnLowResource(args[0]);}
	public int method6 (int[] args) {return control.newDownload.OnProgress(args[0],args[1],args[2],args[3]);}
	public int method7 (int[] args) {return control.newDownload.OnStopBinding(args[0],args[1]);}
	public int method8 (int[] args) {return control.newDownload.GetBindInfo(args[0],args[1]);}
	public int method9 (int[] args) {return control.newDownload.OnDataAvailable(args[0],args[1],args[2],args[3]);}
	public int method10 (int[] args) {return control.newDownload.OnObjectAvailable(args[0],args[1]);}
}
