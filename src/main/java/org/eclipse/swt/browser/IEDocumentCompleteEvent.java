package org.eclipse.swt.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.internal.ole.win32.IDispatch;

/**
 * Sent to DocumentCompleteListeners when a document has been loaded.
 */
public class IEDocumentCompleteEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The IDispatch of the WebBrowser object (the browser itself or a frame) whose document is
	 * complete.
	 */
	public IDispatch webBrowser;

	/**
	 * @param browser the browser that sends the event
	 */
	public IEDocumentCompleteEvent(DOMBrowser browser) {
		super(browser);
		this.widget = browser;
		this.display = browser.getDisplay();
	}
}
