package org.eclipse.swt.browser;

import java.util.EventListener;

/**
 * Told by IESecuritySettings when something concerning its settings happens.
 * 
 * @see IESecuritySettings#addSecurityListener(IESecurityListener)
 */
public interface IESecurityListener extends EventListener {

	/**
	 * Called for each event the settings dispatch.
	 * 
	 * @param event the event, whose source is the settings object
	 */
	public void handleEvent(IESecurityEvent event);
}
