/*
 * Stand-in for SWT's win32 Variant: a Java value that is written to and read from VARIANT
 * structures (16 bytes: vt at 0, value at 8) in the simulated address space.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.win32.Memory;

/**
 * Holds one typed value and copies it into or out of a 16-byte VARIANT in simulated memory; unlike
 * SWT's Variant, which converts through VariantChangeType, conversions here are plain Java.
 */
public class Variant {
	public static final int sizeof = 16;

	short type = OLE.VT_EMPTY;
	int intData;
	short shortData;
	float floatData;
	boolean booleanData;
	String stringData;
	IDispatch dispatchData;
	IUnknown unknownData;
	int byRefPtr;

	public Variant() {
	}

	public Variant(int val) {
		type = OLE.VT_I4;
		intData = val;
	}

	public Variant(short val) {
		type = OLE.VT_I2;
		shortData = val;
	}

	public Variant(float val) {
		type = OLE.VT_R4;
		floatData = val;
	}

	public Variant(boolean val) {
		type = OLE.VT_BOOL;
		booleanData = val;
	}

	public Variant(String string) {
		type = OLE.VT_BSTR;
		stringData = string;
	}

	public Variant(OleAutomation automation) {
		type = OLE.VT_DISPATCH;
		dispatchData = new IDispatch(automation.objIDispatch.getAddress());
		dispatchData.AddRef();
	}

	public Variant(IDispatch idispatch) {
		type = OLE.VT_DISPATCH;
		dispatchData = idispatch;
		dispatchData.AddRef();
	}

	public Variant(IUnknown unknown) {
		type = OLE.VT_UNKNOWN;
		unknownData = unknown;
		unknownData.AddRef();
	}

	/** A by-reference variant pointing at ptr, of the given VT_BYREF type. */
	public Variant(int ptr, short byRefType) {
		type = byRefType;
		byRefPtr = ptr;
	}

	public void dispose() {
		if ((type & OLE.VT_BYREF) == OLE.VT_BYREF) return;
		if (type == OLE.VT_DISPATCH && dispatchData != null) dispatchData.Release();
		if (type == OLE.VT_UNKNOWN && unknownData != null) unknownData.Release();
	}

	public short getType() {
		return type;
	}

	private static SWTException cannotChange() {
		return new SWTException(OLE.ERROR_CANNOT_CHANGE_VARIANT_TYPE);
	}

	public int getInt() {
		switch (type) {
		case OLE.VT_I4: return intData;
		case OLE.VT_I2: return shortData;
		// Truncates toward zero, so 2.7 gives 2, where SWT's VariantChangeType rounds to 3.
		case OLE.VT_R4: return (int) floatData;
		case OLE.VT_BOOL: return booleanData ? -1 : 0;
		case OLE.VT_BSTR:
			try {
				// Only a whole decimal number after trimming converts, so " 42 " gives 42 and
				// "1.5" throws, also through getFloat; SWT's conversion accepts "1.5".
				return Integer.parseInt(stringData.trim());
			} catch (NumberFormatException e) {
				throw cannotChange();
			}
		default: throw cannotChange();
		}
	}

	public short getShort() {
		return type == OLE.VT_I2 ? shortData : (short) getInt();
	}

	public float getFloat() {
		return type == OLE.VT_R4 ? floatData : getInt();
	}

	public boolean getBoolean() {
		if (type == OLE.VT_BOOL) return booleanData;
		return getInt() != 0;
	}

	public String getString() {
		switch (type) {
		case OLE.VT_BSTR: return stringData;
		case OLE.VT_I4: return String.valueOf(intData);
		case OLE.VT_I2: return String.valueOf(shortData);
		case OLE.VT_R4: return String.valueOf(floatData);
		case OLE.VT_BOOL: return booleanData ? "-1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
		default: throw cannotChange();
		}
	}

	public IDispatch getDispatch() {
		if (type != OLE.VT_DISPATCH || dispatchData == null) throw cannotChange();
		return dispatchData;
	}

	public IUnknown getUnknown() {
		if (type == OLE.VT_UNKNOWN) return unknownData;
		if (type == OLE.VT_DISPATCH) return dispatchData;
		throw cannotChange();
	}

	public OleAutomation getAutomation() {
		return new OleAutomation(getDispatch());
	}

	public int getByRef() {
		if ((type & OLE.VT_BYREF) != OLE.VT_BYREF) throw cannotChange();
		return byRefPtr;
	}

	/** Writes this value into the VARIANT at pData (a copy: strings are new BSTRs, interfaces are AddRef'd). */
	void getData(int pData) {
		if (pData == 0) OLE.error(OLE.ERROR_INVALID_INTERFACE_ADDRESS);
		Memory.write(pData, new byte[sizeof], 0, sizeof);
		Memory.writeShort(pData, type);
		if ((type & OLE.VT_BYREF) == OLE.VT_BYREF) {
			Memory.writeInt(pData + 8, byRefPtr);
			return;
		}
		switch (type) {
		case OLE.VT_I4: Memory.writeInt(pData + 8, intData); break;
		case OLE.VT_I2: Memory.writeShort(pData + 8, shortData); break;
		case OLE.VT_R4: Memory.writeInt(pData + 8, Float.floatToIntBits(floatData)); break;
		case OLE.VT_BOOL: Memory.writeShort(pData + 8, booleanData ? (short) -1 : 0); break;
		case OLE.VT_BSTR: Memory.writeInt(pData + 8, COM.SysAllocString(stringData.toCharArray())); break;
		case OLE.VT_DISPATCH:
			dispatchData.AddRef();
			Memory.writeInt(pData + 8, dispatchData.getAddress());
			break;
		case OLE.VT_UNKNOWN:
			unknownData.AddRef();
			Memory.writeInt(pData + 8, unknownData.getAddress());
			break;
		default:
			break;
		}
	}

	/** Reads the VARIANT at pData into this value. */
	void setData(int pData) {
		if (pData == 0) OLE.error(OLE.ERROR_INVALID_INTERFACE_ADDRESS);
		type = Memory.readShort(pData);
		if ((type & OLE.VT_BYREF) == OLE.VT_BYREF) {
			byRefPtr = Memory.readInt(pData + 8);
			return;
		}
		switch (type) {
		case OLE.VT_I4: intData = Memory.readInt(pData + 8); break;
		case OLE.VT_I2: shortData = Memory.readShort(pData + 8); break;
		case OLE.VT_R4: floatData = Float.intBitsToFloat(Memory.readInt(pData + 8)); break;
		case OLE.VT_BOOL: booleanData = Memory.readShort(pData + 8) != 0; break;
		case OLE.VT_BSTR: {
			int bstr = Memory.readInt(pData + 8);
			char[] chars = new char[COM.SysStringByteLen(bstr) / 2];
			if (bstr != 0) COM.MoveMemory(chars, bstr, chars.length * 2);
			stringData = new String(chars);
			break;
		}
		case OLE.VT_DISPATCH: {
			int ptr = Memory.readInt(pData + 8);
			if (ptr == 0) {
				type = OLE.VT_EMPTY;
			} else {
				dispatchData = new IDispatch(ptr);
				dispatchData.AddRef();
			}
			break;
		}
		case OLE.VT_UNKNOWN: {
			int ptr = Memory.readInt(pData + 8);
			if (ptr == 0) {
				type = OLE.VT_EMPTY;
			} else {
				unknownData = new IUnknown(ptr);
				unknownData.AddRef();
			}
			break;
		}
		// Other types, VT_R8 and VT_I8 among them, keep only their type tag, so the getters then
		// throw; SWT's Variant also reads doubles and longs.
		default:
			break;
		}
	}

	/** VariantClear: frees the BSTR or releases the interface the VARIANT at pData holds. */
	static void clear(int pData) {
		if (pData == 0) return;
		short vt = Memory.readShort(pData);
		int value = Memory.readInt(pData + 8);
		if (vt == OLE.VT_BSTR) COM.SysFreeString(value);
		if ((vt == OLE.VT_DISPATCH || vt == OLE.VT_UNKNOWN) && value != 0) new IUnknown(value).Release();
		Memory.write(pData, new byte[sizeof], 0, sizeof);
	}

	public String toString() {
		switch (type) {
		case OLE.VT_EMPTY: return "VT_EMPTY"; //$NON-NLS-1$
		case OLE.VT_DISPATCH: return "VT_DISPATCH 0x" + Integer.toHexString(dispatchData.getAddress()); //$NON-NLS-1$
		default:
			if ((type & OLE.VT_BYREF) != 0) return "VT_BYREF 0x" + Integer.toHexString(byRefPtr); //$NON-NLS-1$
			return getString();
		}
	}
}
