/*
 * Handles the cancel button of the download progress shell: a click marks the download aborted and
 * then closes the shell if one is still open.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DownloadCancelListener implements SelectionListener {

	private final DownloadShellRunnable runnable;

	DownloadCancelListener(final DownloadShellRunnable downloadShellRunnable) {
		this.runnable = downloadShellRunnable;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
		//Do nothing
	}

	public void widgetSelected(SelectionEvent arg0) {
		runnable.control.newDownload.setAbort();
		// Setting shell to null makes the completed and failed runnables return without showing a
		// dialog.
		if (runnable.control.shell != null){
			runnable.control.shell.dispose();
			runnable.control.shell = null;
		}
	}
}
