/*
 * Stand-in for SWT's win32 MSG: the Windows message structure (hwnd, message, wParam, lParam,
 * time, pt) in its 32-bit layout of seven ints. OS.MoveMemory copies it to and from addresses.
 */
package org.eclipse.swt.internal.win32;

public class MSG {
	public int hwnd;
	public int message;
	public int wParam;
	public int lParam;
	public int time;
	public int x, y;

	public static final int sizeof = 28;
}
