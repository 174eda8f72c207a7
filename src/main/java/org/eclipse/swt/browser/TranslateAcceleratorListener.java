package org.eclipse.swt.browser;

import java.util.EventListener;

/**
 * Offered the key messages that the browser's control does not keep for itself, before the control
 * handles them.
 * 
 * @see DOMBrowser#setTranslateAcceleratorListener(TranslateAcceleratorListener)
 */
public interface TranslateAcceleratorListener extends EventListener {

	/**
	 * @param msg the key message
	 * @return true when the listener has handled the message, so the control leaves it alone
	 */
	public boolean translateAccelerator(IEMSG msg);
}
