/*
 * Stand-in for SWT's win32 POINT: the Windows POINT structure (x, y). OS.MoveMemory copies it
 * to and from addresses.
 */
package org.eclipse.swt.internal.win32;

public class POINT {
	public int x;
	public int y;

	public static final int sizeof = 8;
}
