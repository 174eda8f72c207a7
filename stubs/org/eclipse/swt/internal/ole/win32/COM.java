/*
 * Stand-in for SWT's win32 COM class: constants, interface ids, memory moves, BSTRs and vtable
 * calls, all over the simulated address space of Memory.
 */
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.internal.win32.Memory;

/**
 * Unlike SWT's COM, whose helpers are native calls, every helper here reads and writes through
 * Memory. IIDFromString returns the parsed GUID, or null for a malformed string, instead of an
 * HRESULT.
 */
public class COM {
	public static final int S_OK = 0;
	public static final int S_FALSE = 1;
	public static final int E_NOTIMPL = 0x80004001;
	public static final int E_NOINTERFACE = 0x80004002;
	public static final int E_POINTER = 0x80004003;
	public static final int E_ABORT = 0x80004004;
	public static final int E_FAIL = 0x80004005;
	public static final int E_INVALIDARG = 0x80070057;
	public static final int E_OUTOFMEMORY = 0x8007000E;
	public static final int DISP_E_MEMBERNOTFOUND = 0x80020003;
	public static final int DISP_E_UNKNOWNNAME = 0x80020006;
	public static final int DISP_E_EXCEPTION = 0x80020009;
	public static final int INET_E_DEFAULT_ACTION = 0x800C0011;
	public static final int INET_E_RESOURCE_NOT_FOUND = 0x800C0005;
	public static final int OLECMDERR_E_NOTSUPPORTED = 0x80040100;
	public static final int OLECMDERR_E_DISABLED = 0x80040101;
	public static final int OLECMDERR_E_UNKNOWNGROUP = 0x80040104;
	public static final int CLASS_E_CLASSNOTAVAILABLE = 0x80040111;

	public static final int DISPATCH_METHOD = 1;
	public static final int DISPATCH_PROPERTYGET = 2;
	public static final int DISPATCH_PROPERTYPUT = 4;

	public static final GUID IIDIUnknown = IIDFromString("{00000000-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIDispatch = IIDFromString("{00020400-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIOleObject = IIDFromString("{00000112-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIOleClientSite = IIDFromString("{00000118-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIOleWindow = IIDFromString("{00000114-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIOleInPlaceSite = IIDFromString("{00000119-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIOleControl = IIDFromString("{B196B288-BAB4-101A-B69C-00AA00341D07}"); //$NON-NLS-1$
	public static final GUID IIDIOleControlSite = IIDFromString("{B196B289-BAB4-101A-B69C-00AA00341D07}"); //$NON-NLS-1$
	public static final GUID IIDIOleCommandTarget = IIDFromString("{B722BCCB-4E68-101B-A2BC-00AA00404770}"); //$NON-NLS-1$
	public static final GUID IIDIPersistStreamInit = IIDFromString("{7FD52380-4E07-101B-AE2D-08002B2EC713}"); //$NON-NLS-1$
	public static final GUID IIDIStream = IIDFromString("{0000000C-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIDropTarget = IIDFromString("{00000122-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIPropertyNotifySink = IIDFromString("{9BFBBC02-EFF1-101A-84ED-00AA00341D07}"); //$NON-NLS-1$
	public static final GUID IIDIServiceProvider = IIDFromString("{6D5140C1-7436-11CE-8034-00AA006009FA}"); //$NON-NLS-1$
	public static final GUID IIDIDocHostUIHandler = IIDFromString("{BD3F23C0-D43E-11CF-893B-00AA00BDCE1A}"); //$NON-NLS-1$
	public static final GUID IIDIDocHostShowUI = IIDFromString("{C4D244B0-D43E-11CF-893B-00AA00BDCE1A}"); //$NON-NLS-1$
	public static final GUID IIDIInternetSecurityManager = IIDFromString("{79EAC9EE-BAF9-11CE-8C82-00AA004BA90B}"); //$NON-NLS-1$
	public static final GUID IIDIMoniker = IIDFromString("{0000000F-0000-0000-C000-000000000046}"); //$NON-NLS-1$
	public static final GUID IIDIMalloc = IIDFromString("{00000002-0000-0000-C000-000000000046}"); //$NON-NLS-1$

	/** Parses "{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}" into a GUID; null when malformed. */
	public static GUID IIDFromString(String s) {
		if (s == null) return null;
		String h = s.trim();
		if (h.startsWith("{") && h.endsWith("}")) h = h.substring(1, h.length() - 1); //$NON-NLS-1$ //$NON-NLS-2$
		String[] p = h.split("-"); //$NON-NLS-1$
		if (p.length != 5 || p[0].length() != 8 || p[1].length() != 4 || p[2].length() != 4 || p[3].length() != 4 || p[4].length() != 12) return null;
		try {
			GUID g = new GUID();
			g.Data1 = (int) Long.parseLong(p[0], 16);
			g.Data2 = (short) Integer.parseInt(p[1], 16);
			g.Data3 = (short) Integer.parseInt(p[2], 16);
			String rest = p[3] + p[4];
			for (int i = 0; i < 8; i++) g.Data4[i] = (byte) Integer.parseInt(rest.substring(2 * i, 2 * i + 2), 16);
			return g;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static boolean IsEqualGUID(GUID a, GUID b) {
		if (a == null || b == null) return a == b;
		return a.Data1 == b.Data1 && a.Data2 == b.Data2 && a.Data3 == b.Data3 && java.util.Arrays.equals(a.Data4, b.Data4);
	}

	static byte[] bytes(GUID g) {
		byte[] b = new byte[GUID.sizeof];
		b[0] = (byte) g.Data1; b[1] = (byte) (g.Data1 >> 8); b[2] = (byte) (g.Data1 >> 16); b[3] = (byte) (g.Data1 >> 24);
		b[4] = (byte) g.Data2; b[5] = (byte) (g.Data2 >> 8);
		b[6] = (byte) g.Data3; b[7] = (byte) (g.Data3 >> 8);
		System.arraycopy(g.Data4, 0, b, 8, 8);
		return b;
	}

	/** Copies the GUID into a new block; the caller frees it. */
	public static int allocGUID(GUID g) {
		if (g == null) return 0;
		int p = Memory.alloc(GUID.sizeof);
		Memory.write(p, bytes(g), 0, GUID.sizeof);
		return p;
	}

	/** Reads the GUID at an address, or null for 0. */
	public static GUID readGUID(int address) {
		if (address == 0) return null;
		GUID g = new GUID();
		MoveMemory(g, address, GUID.sizeof);
		return g;
	}

	public static void MoveMemory(GUID dest, int src, int size) {
		// The size argument is ignored here and 16 bytes are always read, unlike SWT, whose
		// MoveMemory copies exactly size bytes.
		byte[] b = Memory.read(src, GUID.sizeof);
		dest.Data1 = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
		dest.Data2 = (short) ((b[4] & 0xff) | (b[5] & 0xff) << 8);
		dest.Data3 = (short) ((b[6] & 0xff) | (b[7] & 0xff) << 8);
		System.arraycopy(b, 8, dest.Data4, 0, 8);
	}

	public static void MoveMemory(int dest, GUID src, int size) {
		Memory.write(dest, bytes(src), 0, size);
	}

	public static void MoveMemory(int dest, int[] src, int size) {
		Memory.writeInts(dest, src, size);
	}

	public static void MoveMemory(int[] dest, int src, int size) {
		Memory.readInts(src, dest, size);
	}

	public static void MoveMemory(int dest, short[] src, int size) {
		for (int i = 0; i * 2 < size; i++) Memory.writeShort(dest + 2 * i, src[i]);
	}

	public static void MoveMemory(short[] dest, int src, int size) {
		for (int i = 0; i * 2 < size; i++) dest[i] = Memory.readShort(src + 2 * i);
	}

	public static void MoveMemory(int dest, char[] src, int size) {
		Memory.writeChars(dest, src, size);
	}

	public static void MoveMemory(char[] dest, int src, int size) {
		Memory.readChars(src, dest, size);
	}

	public static void MoveMemory(int dest, byte[] src, int size) {
		Memory.write(dest, src, 0, size);
	}

	public static void MoveMemory(byte[] dest, int src, int size) {
		Memory.read(src, dest, 0, size);
	}

	/** A BSTR: the byte length in the 4 bytes before the characters, and a terminating zero. */
	public static int SysAllocString(char[] chars) {
		// Only trailing zero chars are dropped; an embedded zero is kept. For example, "ab\0cd"
		// gives a 10-byte string here, while the Windows SysAllocString stops at the first zero
		// and would give 4 bytes.
		int length = chars.length;
		while (length > 0 && chars[length - 1] == 0) length--;
		int block = Memory.alloc(4 + length * 2 + 2);
		Memory.writeInt(block, length * 2);
		Memory.writeChars(block + 4, chars, length * 2);
		return block + 4;
	}

	public static int SysStringByteLen(int bstr) {
		return bstr == 0 ? 0 : Memory.readInt(bstr - 4);
	}

	public static void SysFreeString(int bstr) {
		if (bstr != 0) Memory.free(bstr - 4);
	}

	public static int VtblCall(int index, int address, int[] args) {
		if (address == 0) throw new NullPointerException("COM call through a null pointer"); //$NON-NLS-1$
		return Memory.call(index, address, args);
	}

	public static int CoTaskMemAlloc(int size) {
		return Memory.alloc(size);
	}

	public static void CoTaskMemFree(int address) {
		Memory.free(address);
	}
}
