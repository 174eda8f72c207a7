/*
 * Stand-in for SWT's win32 OleListener.
 */
package org.eclipse.swt.ole.win32;

public interface OleListener {
	public void handleEvent(OleEvent event);
}
