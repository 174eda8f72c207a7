package org.eclipse.swt.browser;

import java.util.EventObject;

/**
 * An event dispatched by IESecuritySettings to its listeners. The source is the settings object
 * and the id tells what happened (WebControlSite sends 11 when a command comes to its Exec and it
 * is about to consult the show-script-errors setting).
 */
public class IESecurityEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int id;

	/**
	 * @param id what happened
	 * @param source the settings object that dispatches the event
	 */
	public IESecurityEvent(int id, IESecuritySettings source) {
		super(source);
		this.id = id;
	}

	/**
	 * @return what happened
	 */
	public int getId() {
		return id;
	}
}
