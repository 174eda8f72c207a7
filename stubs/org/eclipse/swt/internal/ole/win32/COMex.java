/*
 * Stand-in for the SWT addition COMex: the extra COM, urlmon and wininet calls the project makes.
 * The wininet and urlmon state (proxy, cookies, credentials, downloads) lives in WinInet.
 */
package org.eclipse.swt.internal.ole.win32;

import java.util.UUID;

import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.TCHAR;

public class COMex {
	public static final GUID CGID_MSHTML = COM.IIDFromString("{DE4BA900-59CA-11CF-9592-444553540000}"); //$NON-NLS-1$

	private static int messageFilter;
	private static COMObject taskAllocator;

	public static GUID IIDFromString(String s) {
		return COM.IIDFromString(s);
	}

	public static String StringFromBSTR(int bstr) {
		if (bstr == 0) return null;
		char[] chars = new char[COM.SysStringByteLen(bstr) / 2];
		COM.MoveMemory(chars, bstr, chars.length * 2);
		return new String(chars);
	}

	public static String StringFromOleStr(int psz) {
		return Memory.readWideString(psz);
	}

	/** There is no Microsoft JVM on this machine, so there is nothing to turn off. */
	public static void disableJVM() {
	}

	public static int CoRegisterMessageFilter(int lpMessageFilter) {
		messageFilter = lpMessageFilter;
		return COM.S_OK;
	}

	/** The COM task allocator: slot 5 Free releases a block from CoTaskMemAlloc. */
	public static synchronized int CoGetMalloc(int[] ppMalloc) {
		if (taskAllocator == null) {
			taskAllocator = new COMObject(new int[] {2, 0, 0, 1, 2, 1}) {
				public int method1(int[] args) {return 1;}
				public int method2(int[] args) {return 1;}
				public int method3(int[] args) {return COM.CoTaskMemAlloc(args[0]);}
				public int method5(int[] args) {
					COM.CoTaskMemFree(args[0]);
					return COM.S_OK;
				}
			};
		}
		ppMalloc[0] = taskAllocator.getAddress();
		return COM.S_OK;
	}

	/** A new GUID in registry form, {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}. */
	public static String CoCreateGuid() {
		return "{" + UUID.randomUUID().toString().toUpperCase() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** No menu resources exist here: there is no menu to load. */
	public static int LoadMenu(int hInstance, int id) {
		return 0;
	}

	public static int GetSubMenu(int hMenu, int position) {
		return 0;
	}

	/** With no menu there is nothing to choose: 0, as for a cancelled menu. */
	public static int TrackPopupMenu2(int hMenu, int flags, int x, int y, int reserved, int hWnd, Object rect) {
		return 0;
	}

	// wininet and urlmon, kept in WinInet

	public static int SetProxy(String autoConfigUrl, String proxy, String bypass) {
		return WinInet.SetProxy(autoConfigUrl, proxy, bypass);
	}

	public static int setCookie(String url, String cookie) {
		return WinInet.setCookie(url, cookie);
	}

	public static int SetBasicAuth(String host, int port, String path, int isSecure, String user, String password) {
		return WinInet.SetBasicAuth(host, port, path, isSecure, user, password);
	}

	public static int SetBasicAuthEx(String host, int port, String path, int isSecure, String user, String password) {
		return WinInet.SetBasicAuthEx(host, port, path, isSecure, user, password);
	}

	public static int ChangeInternetSecuritySetting(int zone, int urlAction, int value) {
		return WinInet.ChangeInternetSecuritySetting(zone, urlAction, value);
	}

	public static int RegEnumValue(int hKey, int dwIndex, TCHAR lpValueName, int[] lpcchValueName, int[] lpReserved, int[] lpType, byte[] lpData, int[] lpcbData) {
		return WinInet.RegEnumValue(hKey, dwIndex, lpValueName, lpcchValueName, lpReserved, lpType, lpData, lpcbData);
	}

	public static int FileDownload(String url, String path, int pBindStatusCallback) {
		return WinInet.FileDownload(url, path, pBindStatusCallback);
	}
}
