/*
 * Builds and opens the progress window for a download. Two labels show the source URL and the
 * target path, a button cancels, and a progress bar is stored in the control so progress can be
 * shown on it. The shell and the bar are written into the shared control object, which the cancel,
 * dispose, completed and failed handlers read. Closing the shell by any route marks the download
 * aborted through the dispose listener.
 */
package org.eclipse.swt.browser;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

class DownloadShellRunnable implements Runnable {

	final WebControlSite.DownloadControl control;

	DownloadShellRunnable(final WebControlSite.DownloadControl downloadControl) {
		this.control = downloadControl;
	}

	public void run() {
		// The shell is a child of the browser's shell with only a close trim; storing it in
		// control lets the other handlers dispose it or test it for null.
		control.shell = new Shell (control.site.browser.getShell(), SWT.CLOSE);
		control.shell.setText(DOMBrowserNLS.FileDownload_Title);
		control.shell.setBounds(400, 300, 440, 150);
		// Any disposal, including the close box, marks the download aborted and clears
		// control.shell.
		control.shell.addDisposeListener(new DownloadShellDisposeListener(this));
		
		final Label firstLabel = new Label(control.shell, SWT.NONE);
		final Label secondLabel = new Label(control.shell, SWT.NONE);
		Button cancelBtn = new Button(control.shell, SWT.NONE);
		
		String urlDescription = DOMBrowserNLS.FileDownload_URL + control.url;
		// Only the encoded space sequence is decoded; other percent escapes stay as they are.
		urlDescription = urlDescription.replaceAll("%20", " ");  //$NON-NLS-1$//$NON-NLS-2$
		// When the display length from control.getStringDisplayLength exceeds 385, the full text
		// goes into the tooltip, and the label text is cut to the character count from
		// getTextShowCharsNum and ends with an ellipsis.
		if(control.getStringDisplayLength(urlDescription) > 385)
		{	
			firstLabel.setToolTipText(urlDescription);
			urlDescription = urlDescription.substring(0, control.getTextShowCharsNum(urlDescription));
			urlDescription += "..."; //$NON-NLS-1$
		}
		firstLabel.setText(urlDescription);
		
		String fileDescription = DOMBrowserNLS.FileDownload_TO + control.filePath;
		
		String fileseparator = (new StringBuffer()).append(File.separator).append(File.separator).toString();
		// With a backslash separator, the pattern is four backslashes, which matches two literal
		// ones, and the two-backslash replacement yields one. So a doubled separator in the path
		// collapses to a single one.
		fileDescription = fileDescription.replaceAll((new StringBuffer()).append(fileseparator).append(fileseparator).toString(), fileseparator);
		if(control.getStringDisplayLength(fileDescription) > 385)
		{
			secondLabel.setToolTipText(fileDescription);
			fileDescription = fileDescription.substring(0, control.getTextShowCharsNum(fileDescription));
			fileDescription += "...";  //$NON-NLS-1$
		}
		secondLabel.setText(fileDescription);
		
		
		firstLabel.setBounds(10, 10, 400, 20);
		secondLabel.setBounds(10, 30, 400, 20);
		cancelBtn.setBounds(170, 95, 100, 20);
		cancelBtn.setText(DOMBrowserNLS.FileDownload_CANCEL);
		cancelBtn.addSelectionListener(new DownloadCancelListener(this));
		
		control.downloadBar = new ProgressBar(control.shell, SWT.HORIZONTAL);
		control.downloadBar.setBounds(10, 60, 400, 20);
		control.downloadBar.setMinimum(0);
		// The bar spans 0 to 99.
		control.downloadBar.setMaximum(99);
		control.shell.open();
	}
}
