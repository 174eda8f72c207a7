/*
 * Stand-in for the Windows registry: an in-memory tree of keys and values, empty at start, behind
 * OS.RegOpenKeyEx/RegQueryValueEx/RegEnumKeyEx/RegCloseKey and COMex's RegEnumValue and
 * ChangeInternetSecuritySetting. Key names are case-insensitive, subkeys enumerate in name order
 * and values in the order they were first set, as the Windows registry does. The public
 * setValue/getValue/createKey/deleteKey/deleteValue/clear methods are the host's part: the example
 * and the tests seed and read the registry with them.
 */
package org.eclipse.swt.internal.win32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Registry {

	public static final int HKEY_CLASSES_ROOT = 0x80000000;
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	public static final int HKEY_USERS = 0x80000003;

	public static final int REG_SZ = 1;
	public static final int REG_BINARY = 3;
	public static final int REG_DWORD = 4;

	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_FILE_NOT_FOUND = 2;
	public static final int ERROR_INVALID_HANDLE = 6;
	public static final int ERROR_INVALID_PARAMETER = 87;
	public static final int ERROR_MORE_DATA = 234;
	public static final int ERROR_NO_MORE_ITEMS = 259;
	public static final int ERROR_KEY_DELETED = 1018;

	/** One key: subkeys by name (case-insensitive) and values by lower-case name. */
	static final class Key {
		final String name;
		final TreeMap subKeys = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		final LinkedHashMap values = new LinkedHashMap();
		long lastWrite = System.currentTimeMillis();
		boolean deleted;

		Key(String name) {
			this.name = name;
		}
	}

	static final class Value {
		final String name;
		final int type;
		final byte[] data;

		Value(String name, int type, byte[] data) {
			this.name = name;
			this.type = type;
			this.data = data;
		}
	}

	private static final Map hives = new HashMap();
	private static final Map handles = new HashMap();
	private static int nextHandle = 0x100;

	private Registry() {
	}

	/* ---- the host's part ---- */

	/**
	 * Sets a value, creating the key as needed. An Integer is stored as REG_DWORD, a String as
	 * REG_SZ, a byte[] as REG_BINARY. A null or empty name is the key's default value.
	 */
	public static synchronized void setValue(int hive, String path, String name, Object value) {
		put(find(hive(hive), path, true), name, value);
	}

	/** The value as an Integer, String or byte[], or null when the key or value is missing. */
	public static synchronized Object getValue(int hive, String path, String name) {
		Key key = find(hive(hive), path, false);
		if (key == null) return null;
		Value v = (Value) key.values.get(lower(name));
		if (v == null) return null;
		switch (v.type) {
			case REG_DWORD:
				return Integer.valueOf(dword(v.data));
			case REG_SZ: {
				String s = string(v.data);
				int zero = s.indexOf('\0');
				return zero >= 0 ? s.substring(0, zero) : s;
			}
			default:
				return v.data.clone();
		}
	}

	/** Whether the key exists. */
	public static synchronized boolean keyExists(int hive, String path) {
		return find(hive(hive), path, false) != null;
	}

	/** Empties every hive and forgets every open handle. */
	public static synchronized void clear() {
		for (Iterator it = hives.values().iterator(); it.hasNext();) markDeleted((Key) it.next());
		hives.clear();
		handles.clear();
	}

	/* ---- the Windows calls (OS and COMex use these) ---- */

	/** RegOpenKeyEx: opens subKey under an open key or a hive and writes the new handle. */
	public static synchronized int open(int hKey, String subKey, int[] phkResult) {
		if (phkResult == null) return ERROR_INVALID_PARAMETER;
		phkResult[0] = 0;
		Key parent = resolve(hKey);
		if (parent == null) return ERROR_INVALID_HANDLE;
		if (parent.deleted) return ERROR_KEY_DELETED;
		Key key = find(parent, subKey, false);
		if (key == null) return ERROR_FILE_NOT_FOUND;
		int handle = nextHandle;
		nextHandle += 4;
		handles.put(Integer.valueOf(handle), key);
		phkResult[0] = handle;
		return ERROR_SUCCESS;
	}

	/** RegCloseKey. Closing a hive is allowed and does nothing. */
	public static synchronized int close(int hKey) {
		if (isHive(hKey)) return ERROR_SUCCESS;
		return handles.remove(Integer.valueOf(hKey)) != null ? ERROR_SUCCESS : ERROR_INVALID_HANDLE;
	}

	/**
	 * RegQueryValueEx over bytes: with a null buffer only the size is reported in cbData[0];
	 * otherwise cbData[0] is the buffer size on entry and the data size on return, and a buffer
	 * too small gives ERROR_MORE_DATA.
	 */
	public static synchronized int queryValue(int hKey, String name, int[] type, byte[] buffer, int[] cbData) {
		Key key = resolve(hKey);
		if (key == null) return ERROR_INVALID_HANDLE;
		if (key.deleted) return ERROR_KEY_DELETED;
		if (buffer != null && cbData == null) return ERROR_INVALID_PARAMETER;
		Value v = (Value) key.values.get(lower(name));
		if (v == null) return ERROR_FILE_NOT_FOUND;
		if (type != null) type[0] = v.type;
		return copyData(v, buffer, cbData);
	}

	/** RegEnumKeyEx: the name and last write time (Java millis) of the index-th subkey. */
	public static synchronized int enumKey(int hKey, int index, String[] name, long[] lastWrite) {
		Key key = resolve(hKey);
		if (key == null) return ERROR_INVALID_HANDLE;
		if (key.deleted) return ERROR_KEY_DELETED;
		if (index < 0 || index >= key.subKeys.size()) return ERROR_NO_MORE_ITEMS;
		Key sub = (Key) new ArrayList(key.subKeys.values()).get(index);
		name[0] = sub.name;
		if (lastWrite != null) lastWrite[0] = sub.lastWrite;
		return ERROR_SUCCESS;
	}

	/** RegEnumValue: the name, type and data of the index-th value (data as in queryValue). */
	public static synchronized int enumValue(int hKey, int index, String[] name, int[] type, byte[] buffer, int[] cbData) {
		Key key = resolve(hKey);
		if (key == null) return ERROR_INVALID_HANDLE;
		if (key.deleted) return ERROR_KEY_DELETED;
		if (index < 0 || index >= key.values.size()) return ERROR_NO_MORE_ITEMS;
		Value v = (Value) new ArrayList(key.values.values()).get(index);
		name[0] = v.name;
		if (type != null) type[0] = v.type;
		return copyData(v, buffer, cbData);
	}

	/* ---- inside ---- */

	private static int copyData(Value v, byte[] buffer, int[] cbData) {
		if (buffer == null) {
			if (cbData != null) cbData[0] = v.data.length;
			return ERROR_SUCCESS;
		}
		int room = Math.min(cbData[0], buffer.length);
		cbData[0] = v.data.length;
		if (v.data.length > room) return ERROR_MORE_DATA;
		System.arraycopy(v.data, 0, buffer, 0, v.data.length);
		return ERROR_SUCCESS;
	}

	private static void put(Key key, String name, Object value) {
		String n = name == null ? "" : name; //$NON-NLS-1$
		Value v;
		if (value instanceof Integer) {
			int d = ((Integer) value).intValue();
			v = new Value(n, REG_DWORD, new byte[] {(byte) d, (byte) (d >> 8), (byte) (d >> 16), (byte) (d >> 24)});
		} else if (value instanceof String) {
			String s = (String) value;
			byte[] b = new byte[s.length() * 2 + 2];
			for (int i = 0; i < s.length(); i++) {
				b[2 * i] = (byte) s.charAt(i);
				b[2 * i + 1] = (byte) (s.charAt(i) >> 8);
			}
			v = new Value(n, REG_SZ, b);
		} else if (value instanceof byte[]) {
			v = new Value(n, REG_BINARY, ((byte[]) value).clone());
		} else {
			throw new IllegalArgumentException("registry value must be Integer, String or byte[]"); //$NON-NLS-1$
		}
		String k = lower(n);
		Value old = (Value) key.values.get(k);
		if (old != null) {
			/* keep the original name and enumeration place, as Windows does */
			v = new Value(old.name, v.type, v.data);
		}
		key.values.put(k, v);
		key.lastWrite = System.currentTimeMillis();
	}

	private static int dword(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	private static String string(byte[] b) {
		char[] c = new char[b.length / 2];
		for (int i = 0; i < c.length; i++) c[i] = (char) ((b[2 * i] & 0xff) | (b[2 * i + 1] & 0xff) << 8);
		return new String(c);
	}

	private static String lower(String name) {
		return name == null ? "" : name.toLowerCase(); //$NON-NLS-1$
	}

	private static boolean isHive(int hKey) {
		return hKey == HKEY_CLASSES_ROOT || hKey == HKEY_CURRENT_USER || hKey == HKEY_LOCAL_MACHINE || hKey == HKEY_USERS;
	}

	private static Key hive(int hive) {
		if (!isHive(hive)) throw new IllegalArgumentException("not a registry hive: 0x" + Integer.toHexString(hive)); //$NON-NLS-1$
		Integer k = Integer.valueOf(hive);
		Key key = (Key) hives.get(k);
		if (key == null) {
			key = new Key(""); //$NON-NLS-1$
			hives.put(k, key);
		}
		return key;
	}

	private static Key resolve(int hKey) {
		if (isHive(hKey)) return hive(hKey);
		return (Key) handles.get(Integer.valueOf(hKey));
	}

	private static String[] split(String path) {
		ArrayList parts = new ArrayList();
		if (path != null) {
			String[] p = path.split("\\\\"); //$NON-NLS-1$
			for (int i = 0; i < p.length; i++) {
				if (p[i].length() > 0) parts.add(p[i]);
			}
		}
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	private static Key find(Key root, String path, boolean create) {
		String[] parts = split(path);
		Key key = root;
		for (int i = 0; i < parts.length; i++) {
			Key sub = (Key) key.subKeys.get(parts[i]);
			if (sub == null) {
				if (!create) return null;
				sub = new Key(parts[i]);
				key.subKeys.put(parts[i], sub);
				key.lastWrite = System.currentTimeMillis();
			}
			key = sub;
		}
		return key;
	}

	private static void markDeleted(Key key) {
		key.deleted = true;
		for (Iterator it = key.subKeys.values().iterator(); it.hasNext();) markDeleted((Key) it.next());
	}
}
