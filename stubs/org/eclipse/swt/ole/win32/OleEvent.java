/*
 * Stand-in for SWT's win32 OleEvent: the event id and its arguments in parameter order.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Widget;

public class OleEvent {
	public int type;
	public Widget widget;
	public int detail;
	public boolean doit = true;
	public Variant[] arguments;
}
