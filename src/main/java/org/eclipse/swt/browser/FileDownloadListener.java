package org.eclipse.swt.browser;

import java.util.EventListener;

/**
 * Asked before a DOMBrowser downloads a file. The listener decides whether the file is downloaded
 * (doit), where to (path, which it must set), and whether an existing file may be overwritten.
 * 
 * @see DOMBrowser#addFileDownloadListener(FileDownloadListener)
 */
public interface FileDownloadListener extends EventListener {

	/**
	 * Called before a file is downloaded.
	 * 
	 * @param event the event describing the download; changes to it are obeyed
	 */
	public void handleEvent(FileDownloadEvent event);
}
