/*
 * Stand-in for the SWT addition DisplayDispatcher, which lets code outside the widgets package
 * pump the win32 Display's message loop and ask whether the Display would consume a message.
 * Here the Display is SWT GTK's: pumping hands on to Display.readAndDispatch, and no Windows
 * message ever reaches it to be filtered.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.internal.win32.MSG;

public class DisplayDispatcher {

	/** Reads and dispatches one event; false when none was waiting. */
	public static boolean readAndDispatch(Display display) {
		return display.readAndDispatch();
	}

	/**
	 * Whether the display would consume the message itself. SWT GTK's Display runs no Windows
	 * message filter (it has no accelerator or dialog message translation for MSGs; menu
	 * accelerators are reached through OS.TranslateAccelerator), so it consumes none: false.
	 */
	public static boolean filterMessage(Display display, MSG msg) {
		return false;
	}
}
