/*
 * Stand-in for SWT's win32 MENUITEMINFO: the Windows menu item information structure, with the
 * members the code uses (cbSize, fMask, fState). sizeof is that of the whole 32-bit structure.
 */
package org.eclipse.swt.internal.win32;

public class MENUITEMINFO {
	public int cbSize;
	public int fMask;
	public int fState;

	public static final int sizeof = 48;
}
