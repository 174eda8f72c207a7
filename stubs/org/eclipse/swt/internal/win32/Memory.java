/*
 * Stand-in for the Windows address space: the win32 and COM stand-ins pass int addresses, as the
 * 32-bit Windows code does, and read and write real memory blocks through them here. An address
 * may point inside a block (address arithmetic works), and a COM object lives at the address of a
 * small block of its own, so that a wrapper holding only the address can call it.
 */
package org.eclipse.swt.internal.win32;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Memory {

	/** Implemented by every object that lives at an address and is called by vtable slot. */
	public interface Target {
		int vtbl(int index, int[] args);
	}

	private static final TreeMap blocks = new TreeMap();
	private static final Map targets = new HashMap();
	private static int next = 0x00100000;

	private Memory() {
	}

	/** Allocates a zeroed block and returns its address, never 0. */
	public static synchronized int alloc(int size) {
		if (size < 0) return 0;
		int address = next;
		next += ((Math.max(size, 1) + 15) & ~15) + 16;
		blocks.put(Integer.valueOf(address), new byte[size]);
		return address;
	}

	/** Frees the block that holds the address; returns false when there is none. */
	public static synchronized boolean free(int address) {
		Map.Entry e = entry(address);
		if (e == null) return false;
		blocks.remove(e.getKey());
		targets.remove(e.getKey());
		return true;
	}

	private static Map.Entry entry(int address) {
		if (address == 0) return null;
		Map.Entry e = blocks.floorEntry(Integer.valueOf(address));
		if (e == null) return null;
		int base = ((Integer) e.getKey()).intValue();
		byte[] b = (byte[]) e.getValue();
		return address - base < Math.max(b.length, 1) ? e : null;
	}

	/** The size of the block holding the address, or -1. */
	public static synchronized int size(int address) {
		Map.Entry e = entry(address);
		return e == null ? -1 : ((byte[]) e.getValue()).length;
	}

	/** Bytes from the address to the end of its block, or -1 for an unknown address. */
	public static synchronized int available(int address) {
		Map.Entry e = entry(address);
		if (e == null) return -1;
		return ((byte[]) e.getValue()).length - (address - ((Integer) e.getKey()).intValue());
	}

	private static byte[] at(int address, int length, int[] offset) {
		Map.Entry e = entry(address);
		if (e == null) throw new IllegalArgumentException("bad address 0x" + Integer.toHexString(address)); //$NON-NLS-1$
		byte[] b = (byte[]) e.getValue();
		offset[0] = address - ((Integer) e.getKey()).intValue();
		if (offset[0] + length > b.length) throw new IllegalArgumentException("access past block at 0x" + Integer.toHexString(address)); //$NON-NLS-1$
		return b;
	}

	public static synchronized void write(int address, byte[] src, int off, int length) {
		if (length <= 0) return;
		int[] o = new int[1];
		byte[] b = at(address, length, o);
		System.arraycopy(src, off, b, o[0], length);
	}

	public static synchronized void read(int address, byte[] dst, int off, int length) {
		if (length <= 0) return;
		int[] o = new int[1];
		byte[] b = at(address, length, o);
		System.arraycopy(b, o[0], dst, off, length);
	}

	public static byte[] read(int address, int length) {
		byte[] b = new byte[length];
		read(address, b, 0, length);
		return b;
	}

	public static int readInt(int address) {
		byte[] b = read(address, 4);
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	public static void writeInt(int address, int value) {
		write(address, new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}, 0, 4);
	}

	public static short readShort(int address) {
		byte[] b = read(address, 2);
		return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
	}

	public static void writeShort(int address, short value) {
		write(address, new byte[] {(byte) value, (byte) (value >> 8)}, 0, 2);
	}

	public static void writeInts(int address, int[] src, int bytes) {
		for (int i = 0; i * 4 < bytes; i++) writeInt(address + i * 4, src[i]);
	}

	public static void readInts(int address, int[] dst, int bytes) {
		for (int i = 0; i * 4 < bytes; i++) dst[i] = readInt(address + i * 4);
	}

	public static void writeChars(int address, char[] src, int bytes) {
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes / 2; i++) {
			b[2 * i] = (byte) src[i];
			b[2 * i + 1] = (byte) (src[i] >> 8);
		}
		write(address, b, 0, bytes);
	}

	public static void readChars(int address, char[] dst, int bytes) {
		byte[] b = read(address, bytes);
		for (int i = 0; i < bytes / 2; i++) dst[i] = (char) ((b[2 * i] & 0xff) | (b[2 * i + 1] & 0xff) << 8);
	}

	/** Reads a zero-terminated UTF-16 string, or null for address 0. */
	public static String readWideString(int address) {
		if (address == 0) return null;
		StringBuffer s = new StringBuffer();
		for (int a = address;; a += 2) {
			char c = (char) readShort(a);
			if (c == 0) return s.toString();
			s.append(c);
		}
	}

	/** Allocates a zero-terminated UTF-16 copy of the string. */
	public static int allocWideString(String s) {
		int address = alloc(s.length() * 2 + 2);
		writeChars(address, s.toCharArray(), s.length() * 2);
		return address;
	}

	/** Places a callable object at an address of its own. */
	public static synchronized int place(Target target) {
		int address = alloc(8);
		targets.put(Integer.valueOf(address), target);
		return address;
	}

	/** The object at the address, or null. */
	public static synchronized Target target(int address) {
		return (Target) targets.get(Integer.valueOf(address));
	}

	/** Calls the object at the address by vtable slot. */
	public static int call(int index, int address, int[] args) {
		Target t = target(address);
		if (t == null) throw new IllegalStateException("no COM object at 0x" + Integer.toHexString(address)); //$NON-NLS-1$
		return t.vtbl(index, args);
	}
}
