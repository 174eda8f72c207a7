/*
 * Calls the control's abort whenever the out-of-process download shell is disposed, whether by its
 * close box or by the cancel button; it leaves control.shell unchanged.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class IEOOPDownloadShellDisposeListener implements DisposeListener {

	private final IEOOPDownloadShellRunnable runnable;

	IEOOPDownloadShellDisposeListener(final IEOOPDownloadShellRunnable downloadShellRunnable) {
		runnable = downloadShellRunnable;
	}

	public void widgetDisposed(DisposeEvent de) {
		runnable.control.abort();
	}
}
