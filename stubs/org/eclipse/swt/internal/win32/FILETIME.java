/*
 * Stand-in for SWT's win32 FILETIME: a Windows time stamp, 100-nanosecond intervals since
 * 1 January 1601 (UTC), split in two ints. RegEnumKeyEx fills it with a key's last write time.
 */
package org.eclipse.swt.internal.win32;

public class FILETIME {
	public int dwLowDateTime;
	public int dwHighDateTime;

	public static final int sizeof = 8;
}
