/*
 * Stand-in for SWT's win32 IOleCommandTarget wrapper (slots 3 QueryStatus, 4 Exec).
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;

public class IOleCommandTarget extends IUnknown {
	public IOleCommandTarget(int address) {
		super(address);
	}

	/** Queries one command; pCmdText is not supported and must be null. */
	public int QueryStatus(GUID pguidCmdGroup, int cCmds, OLECMD prgCmds, Object pCmdText) {
		int group = COM.allocGUID(pguidCmdGroup);
		int cmds = Memory.alloc(OLECMD.sizeof);
		try {
			Memory.writeInt(cmds, prgCmds.cmdID);
			Memory.writeInt(cmds + 4, prgCmds.cmdf);
			int rc = call(3, new int[] {group, 1, cmds, 0});
			prgCmds.cmdf = Memory.readInt(cmds + 4);
			return rc;
		} finally {
			Memory.free(group);
			Memory.free(cmds);
		}
	}

	public int Exec(GUID pguidCmdGroup, int nCmdID, int nCmdExecOpt, int pvaIn, int pvaOut) {
		int group = COM.allocGUID(pguidCmdGroup);
		try {
			return call(4, new int[] {group, nCmdID, nCmdExecOpt, pvaIn, pvaOut});
		} finally {
			Memory.free(group);
		}
	}
}
