/*
 * Handles the cancel button of the out-of-process download window: a click calls the control's
 * abort, then disposes and clears the shell if it is still open.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class IEOOPDownloadCancelListener implements SelectionListener {

	private final IEOOPDownloadShellRunnable runnable;

	IEOOPDownloadCancelListener(final IEOOPDownloadShellRunnable downloadShellRunnable) {
		this.runnable = downloadShellRunnable;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
		//Do nothing
	}

	public void widgetSelected(SelectionEvent arg0) {
		runnable.control.abort();
		// The shell is set to null after disposal so later code reading control.shell sees no open
		// window.
		if (runnable.control.shell != null){
			runnable.control.shell.dispose();
			runnable.control.shell = null;
		}
	}
}
