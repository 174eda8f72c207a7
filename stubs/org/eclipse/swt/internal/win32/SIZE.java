/*
 * Stand-in for SWT's win32 SIZE: the Windows SIZE structure (cx, cy).
 */
package org.eclipse.swt.internal.win32;

public class SIZE {
	public int cx;
	public int cy;

	public static final int sizeof = 8;
}
