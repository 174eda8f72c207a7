/*
 * Stand-in for the IStream that Windows' CreateStreamOnHGlobal makes over a global memory block:
 * a COM object at an address of its own (Memory.place), called by vtable slot. The stream's
 * content is the block (its size is the block size); reads and writes go to the block itself.
 * Slots: 0 QueryInterface, 1 AddRef, 2 Release, 3 Read, 4 Write, 5 Seek; the rest of IStream
 * (SetSize, CopyTo, Commit, Revert, LockRegion, UnlockRegion, Stat, Clone) answers E_NOTIMPL.
 */
package org.eclipse.swt.internal.win32;


public final class HGlobalStream implements Memory.Target {

	static final int S_OK = 0;
	static final int E_NOTIMPL = 0x80004001;
	static final int E_NOINTERFACE = 0x80004002;
	static final int E_POINTER = 0x80004003;
	static final int E_INVALIDARG = 0x80070057;
	static final int E_OUTOFMEMORY = 0x8007000E;
	static final int STG_E_INVALIDFUNCTION = 0x80030001;
	static final int STG_E_MEDIUMFULL = 0x80030070;

	public static final int STREAM_SEEK_SET = 0;
	public static final int STREAM_SEEK_CUR = 1;
	public static final int STREAM_SEEK_END = 2;

	private static final byte[] IID_IUnknown = iid("00000000-0000-0000-C000-000000000046"); //$NON-NLS-1$
	private static final byte[] IID_ISequentialStream = iid("0c733a30-2a1c-11ce-ade5-00aa0044773d"); //$NON-NLS-1$
	private static final byte[] IID_IStream = iid("0000000C-0000-0000-C000-000000000046"); //$NON-NLS-1$

	private int hGlobal;
	private final boolean deleteOnRelease;
	/** true when the stream allocated the block itself (hGlobal 0), so it may grow it */
	private final boolean ownsBlock;
	private int size;
	private long position;
	private int refCount = 1;
	private int address;

	private HGlobalStream(int hGlobal, boolean deleteOnRelease, boolean ownsBlock) {
		this.hGlobal = hGlobal;
		this.deleteOnRelease = deleteOnRelease;
		this.ownsBlock = ownsBlock;
		this.size = Math.max(0, Memory.size(hGlobal));
	}

	/**
	 * CreateStreamOnHGlobal: makes a stream over the block (a new empty one when hGlobal is 0)
	 * with a reference count of 1 and writes its address to ppstm[0].
	 */
	public static int create(int hGlobal, boolean fDeleteOnRelease, int[] ppstm) {
		if (ppstm == null) return E_INVALIDARG;
		boolean owns = false;
		if (hGlobal == 0) {
			hGlobal = Memory.alloc(0);
			owns = true;
		} else if (Memory.size(hGlobal) < 0) {
			ppstm[0] = 0;
			return E_INVALIDARG;
		}
		HGlobalStream stream = new HGlobalStream(hGlobal, fDeleteOnRelease, owns);
		stream.address = Memory.place(stream);
		ppstm[0] = stream.address;
		return S_OK;
	}

	public synchronized int vtbl(int index, int[] args) {
		switch (index) {
			case 0:
				return queryInterface(args[0], args[1]);
			case 1:
				return ++refCount;
			case 2:
				return release();
			case 3:
				return read(args[0], args[1], args[2]);
			case 4:
				return write(args[0], args[1], args[2]);
			case 5:
				return seek(args[0], args[1], args[2], args[3]);
			default:
				return E_NOTIMPL;
		}
	}

	private int queryInterface(int riid, int ppv) {
		if (ppv == 0) return E_POINTER;
		byte[] iid = Memory.read(riid, 16);
		if (java.util.Arrays.equals(iid, IID_IUnknown) || java.util.Arrays.equals(iid, IID_IStream)
				|| java.util.Arrays.equals(iid, IID_ISequentialStream)) {
			Memory.writeInt(ppv, address);
			refCount++;
			return S_OK;
		}
		Memory.writeInt(ppv, 0);
		return E_NOINTERFACE;
	}

	private int release() {
		if (refCount == 0) return 0;
		refCount--;
		if (refCount == 0) {
			if (deleteOnRelease) Memory.free(hGlobal);
			Memory.free(address);
		}
		return refCount;
	}

	private int read(int pv, int cb, int pcbRead) {
		long want = cb & 0xffffffffL;
		if (pv == 0 && want > 0) return E_POINTER;
		int n = 0;
		if (position < size && want > 0) {
			n = (int) Math.min(want, size - position);
			Memory.write(pv, Memory.read(hGlobal + (int) position, n), 0, n);
			position += n;
		}
		if (pcbRead != 0) Memory.writeInt(pcbRead, n);
		return S_OK;
	}

	private int write(int pv, int cb, int pcbWritten) {
		if (pv == 0 && cb > 0) return E_POINTER;
		if (pcbWritten != 0) Memory.writeInt(pcbWritten, 0);
		if (cb <= 0) return S_OK;
		long end = position + (cb & 0xffffffffL);
		if (end > Integer.MAX_VALUE) return STG_E_MEDIUMFULL;
		int block = Memory.size(hGlobal);
		if (end > block) {
			/* only a block the stream made itself can be moved to a larger one */
			if (!ownsBlock) return STG_E_MEDIUMFULL;
			int bigger = Memory.alloc((int) Math.max(end, 2L * block));
			if (bigger == 0) return E_OUTOFMEMORY;
			Memory.write(bigger, Memory.read(hGlobal, size), 0, size);
			Memory.free(hGlobal);
			hGlobal = bigger;
		}
		Memory.write(hGlobal + (int) position, Memory.read(pv, cb), 0, cb);
		position = end;
		if (end > size) size = (int) end;
		if (pcbWritten != 0) Memory.writeInt(pcbWritten, cb);
		return S_OK;
	}

	private int seek(int moveLow, int moveHigh, int origin, int plibNewPosition) {
		long move = ((long) moveHigh << 32) | (moveLow & 0xffffffffL);
		long base;
		switch (origin) {
			case STREAM_SEEK_SET:
				base = 0;
				break;
			case STREAM_SEEK_CUR:
				base = position;
				break;
			case STREAM_SEEK_END:
				base = size;
				break;
			default:
				return STG_E_INVALIDFUNCTION;
		}
		long target = base + move;
		if (target < 0) return STG_E_INVALIDFUNCTION;
		position = target;
		if (plibNewPosition != 0) {
			Memory.writeInt(plibNewPosition, (int) target);
			Memory.writeInt(plibNewPosition + 4, (int) (target >>> 32));
		}
		return S_OK;
	}

	/** The 16 bytes of a GUID in memory order (Data1..3 little-endian, then Data4). */
	private static byte[] iid(String s) {
		String h = s.replaceAll("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] b = new byte[16];
		long d1 = Long.parseLong(h.substring(0, 8), 16);
		int d2 = Integer.parseInt(h.substring(8, 12), 16);
		int d3 = Integer.parseInt(h.substring(12, 16), 16);
		b[0] = (byte) d1; b[1] = (byte) (d1 >> 8); b[2] = (byte) (d1 >> 16); b[3] = (byte) (d1 >> 24);
		b[4] = (byte) d2; b[5] = (byte) (d2 >> 8);
		b[6] = (byte) d3; b[7] = (byte) (d3 >> 8);
		for (int i = 0; i < 8; i++) b[8 + i] = (byte) Integer.parseInt(h.substring(16 + 2 * i, 18 + 2 * i), 16);
		return b;
	}
}
