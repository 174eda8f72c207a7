/*
 * Closes the download progress shell, then tells the user in a message box, parented on the
 * browser's shell, that the download failed.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.widgets.MessageBox;

class DownloadFailedRunnable implements Runnable {

	private final WebControlSite.DownloadControl control;

	DownloadFailedRunnable(final WebControlSite.DownloadControl downloadControl) {
		this.control = downloadControl;
	}

	public void run() {
		// A null shell means the user already cancelled or closed the window, so no message is
		// shown.
		if(control.shell==null)
			return;
		control.shell.dispose();
		MessageBox dlg = new MessageBox(control.site.browser.getShell());
		
		dlg.setText(DOMBrowserNLS.FileDownload_Title);
		dlg.setMessage(DOMBrowserNLS.FileDownload_Failed);
		
		dlg.open();
	}
}
