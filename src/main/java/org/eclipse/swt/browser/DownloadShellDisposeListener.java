package org.eclipse.swt.browser;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Marks the download aborted whenever the progress shell is disposed. Clearing shell makes the
 * completed and failed runnables return without a dialog, as after the cancel button.
 */
class DownloadShellDisposeListener implements DisposeListener {

	private final DownloadShellRunnable runnable;

	DownloadShellDisposeListener(final DownloadShellRunnable downloadShellRunnable) {
		runnable = downloadShellRunnable;
	}

	public void widgetDisposed(DisposeEvent de) {
		runnable.control.newDownload.setAbort();
		runnable.control.shell = null;
	}
}
