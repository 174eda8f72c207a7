package org.eclipse.swt.browser;

import java.util.EventListener;

/**
 * Told when a document in a DOMBrowser, the top one or one in a frame, has been loaded.
 * 
 * @see DOMBrowser#addDocumentCompleteListener(DocumentCompleteListener)
 */
public interface DocumentCompleteListener extends EventListener {

	/**
	 * Called when a document has been loaded.
	 * 
	 * @param event the event; its webBrowser is the IDispatch of the browser or frame whose
	 *            document is complete
	 */
	public void changed(IEDocumentCompleteEvent event);
}
