/*
 * Stand-in for SWT's win32 OLECMD structure (cmdID, cmdf; 8 bytes).
 */
package org.eclipse.swt.internal.ole.win32;

public class OLECMD {
	public int cmdID;
	public int cmdf;
	public static final int sizeof = 8;
}
