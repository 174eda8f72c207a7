/*
 * Stand-in for SWT's win32 OLE class: the constants the project and the stand-ins use, and the
 * error helper.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;

/**
 * Holds OLE variant-type, verb, command-status and error constants; both error helpers throw an
 * SWTException carrying the code, and the second also gives the HRESULT in hex.
 */
public class OLE {
	public static final short VT_EMPTY = 0;
	public static final short VT_NULL = 1;
	public static final short VT_I2 = 2;
	public static final short VT_I4 = 3;
	public static final short VT_R4 = 4;
	public static final short VT_BSTR = 8;
	public static final short VT_DISPATCH = 9;
	public static final short VT_BOOL = 11;
	public static final short VT_VARIANT = 12;
	public static final short VT_UNKNOWN = 13;
	public static final short VT_BYREF = 0x4000;

	public static final int OLEIVERB_PRIMARY = 0;
	public static final int OLEIVERB_SHOW = -1;
	public static final int OLEIVERB_INPLACEACTIVATE = -5;

	public static final int OLECMDF_SUPPORTED = 1;
	public static final int OLECMDF_ENABLED = 2;
	public static final int OLECMDEXECOPT_DODEFAULT = 0;
	public static final int OLECMDEXECOPT_PROMPTUSER = 1;
	public static final int OLECMDEXECOPT_DONTPROMPTUSER = 2;

	public static final int ERROR_CANNOT_CREATE_OBJECT = 1000;
	public static final int ERROR_INVALID_INTERFACE_ADDRESS = 1006;
	public static final int ERROR_INVALID_CLASSID = 1004;
	public static final int ERROR_CANNOT_CHANGE_VARIANT_TYPE = 1014;

	public static void error(int code) {
		throw new SWTException(code, "OLE error " + code); //$NON-NLS-1$
	}

	public static void error(int code, int hresult) {
		throw new SWTException(code, "OLE error " + code + " result 0x" + Integer.toHexString(hresult)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
