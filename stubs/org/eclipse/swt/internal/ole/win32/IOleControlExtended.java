/*
 * Stand-in for the IOleControl wrapper the project imports (slot 5 OnAmbientPropertyChange).
 */
package org.eclipse.swt.internal.ole.win32;

public class IOleControlExtended extends IUnknown {
	public IOleControlExtended(int address) {
		super(address);
	}

	public int OnAmbientPropertyChange(int dispID) {
		return call(5, new int[] {dispID});
	}
}
