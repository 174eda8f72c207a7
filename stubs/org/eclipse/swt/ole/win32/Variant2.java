/*
 * Stand-in for the SWT addition Variant2: a Variant whose VARIANT copy-in and copy-out are public,
 * and the address of an automation's IDispatch.
 */
package org.eclipse.swt.ole.win32;

public class Variant2 extends Variant {
	public Variant2() {
	}

	public Variant2(boolean val) {
		super(val);
	}

	public Variant2(int val) {
		super(val);
	}

	public Variant2(String val) {
		super(val);
	}

	public void getData(int pData) {
		super.getData(pData);
	}

	public void setData(int pData) {
		super.setData(pData);
	}

	/** VariantClear on the VARIANT at pData. */
	public static void clear(int pData) {
		Variant.clear(pData);
	}

	/**
	 * The arguments of a DISPPARAMS at pDispParams, in parameter order (DISPPARAMS holds them in
	 * reverse).
	 */
	public static Variant[] readArguments(int pDispParams) {
		int rgvarg = org.eclipse.swt.internal.win32.Memory.readInt(pDispParams);
		int count = org.eclipse.swt.internal.win32.Memory.readInt(pDispParams + 8);
		Variant[] args = new Variant[count];
		for (int i = 0; i < count; i++) {
			args[i] = new Variant2();
			args[i].setData(rgvarg + sizeof * (count - 1 - i));
		}
		return args;
	}

	/** The named-argument ids of a DISPPARAMS, in parameter order. */
	public static int[] readNamedIds(int pDispParams) {
		int rgnamed = org.eclipse.swt.internal.win32.Memory.readInt(pDispParams + 4);
		int count = org.eclipse.swt.internal.win32.Memory.readInt(pDispParams + 12);
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) ids[i] = org.eclipse.swt.internal.win32.Memory.readInt(rgnamed + 4 * (count - 1 - i));
		return ids;
	}

	public static int getOleAutomationAddress(OleAutomation auto) {
		if (auto == null || auto.objIDispatch == null) return 0;
		return auto.objIDispatch.getAddress();
	}
}
