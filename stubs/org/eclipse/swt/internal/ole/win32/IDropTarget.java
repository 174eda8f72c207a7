/*
 * Stand-in for SWT's win32 IDropTarget wrapper; the project only counts references on it.
 */
package org.eclipse.swt.internal.ole.win32;

public class IDropTarget extends IUnknown {
	public IDropTarget(int address) {
		super(address);
	}
}
