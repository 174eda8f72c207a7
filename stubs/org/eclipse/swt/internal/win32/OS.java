/*
 * Stand-in for SWT's win32 OS class: the Windows calls the code makes, with the real Windows
 * constants, done here on the simulated address space (Memory), the in-memory registry
 * (Registry) and the real SWT GTK widgets:
 * - memory: GlobalAlloc/GlobalFree/MoveMemory/wcslen/WideCharToMultiByte over Memory, and
 *   CreateStreamOnHGlobal making a real IStream (HGlobalStream) over a block;
 * - registry: RegOpenKeyEx/RegQueryValueEx/RegEnumKeyEx/RegCloseKey over Registry;
 * - windows and keys: a window handle is an SWT widget's handle. A key message sent, posted or
 *   dispatched to a control becomes an SWT KeyDown/KeyUp event on it; Alt+F4 closes the shell;
 *   GetKeyState answers from the modifier state of the key being handled, which the IE stand-in
 *   sets with setKeyState; the shell's accelerator table (WM_APP + 1) is built from its menu bar
 *   and TranslateAccelerator runs the matching MenuItem.
 * There are no Windows DLLs here: LoadLibrary answers 0. A window procedure installed with
 * SetWindowLong(GWL_WNDPROC) is remembered and handed back, and gets the SWT KeyDown/KeyUp events
 * of its window (not those its default procedure sends) as WM_(SYS)KEYDOWN/UP, through the
 * stand-ins' JNI library (see IEOOPHost); CallWindowProc calls only the default procedure.
 */
package org.eclipse.swt.internal.win32;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class OS {

	public static final int HKEY_CLASSES_ROOT = 0x80000000;
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int KEY_READ = 0x20019;
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_NO_MORE_ITEMS = 259;

	public static final int WM_KEYDOWN = 0x100;
	public static final int WM_KEYUP = 0x101;
	public static final int WM_CHAR = 0x102;
	public static final int WM_SYSKEYDOWN = 0x104;
	public static final int WM_SYSKEYUP = 0x105;
	public static final int WM_SYSCHAR = 0x106;
	public static final int WM_COMMAND = 0x111;
	public static final int WM_APP = 0x8000;

	public static final int VK_TAB = 0x09;
	public static final int VK_SHIFT = 0x10;
	public static final int VK_CONTROL = 0x11;
	public static final int VK_MENU = 0x12;
	public static final int VK_LEFT = 0x25;
	public static final int VK_RIGHT = 0x27;
	public static final int VK_F4 = 0x73;
	public static final int VK_F5 = 0x74;
	public static final int VK_F6 = 0x75;

	public static final int GWL_WNDPROC = -4;
	public static final int MF_BYCOMMAND = 0x0;
	public static final int MIIM_STATE = 0x1;
	public static final int TPM_RIGHTBUTTON = 0x2;
	public static final int GMEM_ZEROINIT = 0x40;
	public static final int CP_UTF8 = 65001;

	/* menu item states (MENUITEMINFO.fState) */
	private static final int MFS_GRAYED = 0x3;
	private static final int MFS_CHECKED = 0x8;
	private static final int MFS_HILITE = 0x80;
	private static final int MFS_DEFAULT = 0x1000;

	/* ACCEL.fVirt bits */
	private static final int FVIRTKEY = 0x01;
	private static final int FSHIFT = 0x04;
	private static final int FCONTROL = 0x08;
	private static final int FALT = 0x10;
	private static final int ACCEL_SIZEOF = 6;

	private OS() {
	}

	/* ---- keyboard state ---- */

	private static volatile int keyState;

	/**
	 * Stand-in API for the IE stand-in: sets the modifiers (SWT.CTRL, SWT.SHIFT, SWT.ALT) that
	 * are down while it hands a key on, as Windows keeps them for the message being processed.
	 */
	public static void setKeyState(int stateMask) {
		keyState = stateMask & (SWT.CTRL | SWT.SHIFT | SWT.ALT);
	}

	/** Stand-in API: the modifier state last set with setKeyState, in SWT bits. */
	public static int getKeyStateMask() {
		return keyState;
	}

	/** Negative (high bit set) while the modifier is down; 0 for every other key. */
	public static short GetKeyState(int nVirtKey) {
		int bit = 0;
		if (nVirtKey == VK_CONTROL) bit = SWT.CTRL;
		else if (nVirtKey == VK_SHIFT) bit = SWT.SHIFT;
		else if (nVirtKey == VK_MENU) bit = SWT.ALT;
		return (keyState & bit) != 0 ? (short) 0xFF80 : 0;
	}

	/* virtual key <-> SWT key code, for the keys that are not letters, digits or function keys */
	private static final int[][] KEYS = {
		{0x08, SWT.BS}, {0x09, SWT.TAB}, {0x0D, SWT.CR}, {0x1B, SWT.ESC}, {0x20, ' '}, {0x2E, SWT.DEL},
		{0x10, SWT.SHIFT}, {0x11, SWT.CTRL}, {0x12, SWT.ALT},
		{0x25, SWT.ARROW_LEFT}, {0x26, SWT.ARROW_UP}, {0x27, SWT.ARROW_RIGHT}, {0x28, SWT.ARROW_DOWN},
		{0x21, SWT.PAGE_UP}, {0x22, SWT.PAGE_DOWN}, {0x23, SWT.END}, {0x24, SWT.HOME}, {0x2D, SWT.INSERT},
		{0x14, SWT.CAPS_LOCK}, {0x90, SWT.NUM_LOCK}, {0x91, SWT.SCROLL_LOCK}, {0x13, SWT.PAUSE},
		{0x2C, SWT.PRINT_SCREEN}, {0x2F, SWT.HELP},
		{0x6A, SWT.KEYPAD_MULTIPLY}, {0x6B, SWT.KEYPAD_ADD}, {0x6D, SWT.KEYPAD_SUBTRACT},
		{0x6E, SWT.KEYPAD_DECIMAL}, {0x6F, SWT.KEYPAD_DIVIDE},
		{0xBA, ';'}, {0xBB, '='}, {0xBC, ','}, {0xBD, '-'}, {0xBE, '.'}, {0xBF, '/'}, {0xC0, '`'},
		{0xDB, '['}, {0xDC, '\\'}, {0xDD, ']'}, {0xDE, '\''},
	};

	/** Stand-in API: the SWT key code of a virtual key (letters give lower-case chars), or 0. */
	public static int virtualKeyToKeyCode(int vk) {
		if (vk >= 'A' && vk <= 'Z') return Character.toLowerCase((char) vk);
		if (vk >= '0' && vk <= '9') return vk;
		if (vk >= 0x70 && vk <= 0x83) return SWT.F1 + (vk - 0x70);
		if (vk >= 0x60 && vk <= 0x69) return SWT.KEYPAD_0 + (vk - 0x60);
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i][0] == vk) return KEYS[i][1];
		}
		return 0;
	}

	/** Stand-in API: the virtual key of an SWT key code or character (either case), or 0. */
	public static int keyCodeToVirtualKey(int keyCode) {
		if (keyCode >= 'a' && keyCode <= 'z') return Character.toUpperCase((char) keyCode);
		if (keyCode >= 'A' && keyCode <= 'Z') return keyCode;
		if (keyCode >= '0' && keyCode <= '9') return keyCode;
		if (keyCode >= SWT.F1 && keyCode <= SWT.F20) return 0x70 + (keyCode - SWT.F1);
		if (keyCode >= SWT.KEYPAD_0 && keyCode <= SWT.KEYPAD_9) return 0x60 + (keyCode - SWT.KEYPAD_0);
		if (keyCode == SWT.KEYPAD_CR) return 0x0D;
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i][1] == keyCode) return KEYS[i][0];
		}
		return 0;
	}

	/** The character a virtual key types with the given modifiers (US layout), or 0. */
	private static char character(int vk, int stateMask) {
		if (vk >= 'A' && vk <= 'Z') {
			if ((stateMask & SWT.CTRL) != 0) return (char) (vk - 'A' + 1);
			return (stateMask & SWT.SHIFT) != 0 ? (char) vk : Character.toLowerCase((char) vk);
		}
		int keyCode = virtualKeyToKeyCode(vk);
		return keyCode > 0 && keyCode <= 0x7F ? (char) keyCode : 0;
	}

	/* ---- memory ---- */

	public static int GlobalAlloc(int uFlags, int dwBytes) {
		return Memory.alloc(dwBytes);
	}

	/** 0 on success, the handle itself when it is not a block. */
	public static int GlobalFree(int hMem) {
		return Memory.free(hMem) ? 0 : hMem;
	}

	public static void MoveMemory(int Destination, byte[] Source, int Length) {
		Memory.write(Destination, Source, 0, Length);
	}

	public static void MoveMemory(byte[] Destination, int Source, int Length) {
		Memory.read(Source, Destination, 0, Length);
	}

	public static void MoveMemory(int Destination, char[] Source, int Length) {
		Memory.writeChars(Destination, Source, Length);
	}

	public static void MoveMemory(char[] Destination, int Source, int Length) {
		Memory.readChars(Source, Destination, Length);
	}

	public static void MoveMemory(MSG Destination, int Source, int Length) {
		int[] v = new int[7];
		Memory.readInts(Source, v, Math.min(Length, MSG.sizeof));
		int n = Math.min(Length, MSG.sizeof) / 4;
		if (n > 0) Destination.hwnd = v[0];
		if (n > 1) Destination.message = v[1];
		if (n > 2) Destination.wParam = v[2];
		if (n > 3) Destination.lParam = v[3];
		if (n > 4) Destination.time = v[4];
		if (n > 5) Destination.x = v[5];
		if (n > 6) Destination.y = v[6];
	}

	public static void MoveMemory(int Destination, MSG Source, int Length) {
		int[] v = {Source.hwnd, Source.message, Source.wParam, Source.lParam, Source.time, Source.x, Source.y};
		Memory.writeInts(Destination, v, Math.min(Length, MSG.sizeof));
	}

	public static void MoveMemory(POINT Destination, int Source, int Length) {
		int[] v = new int[2];
		Memory.readInts(Source, v, Math.min(Length, POINT.sizeof));
		int n = Math.min(Length, POINT.sizeof) / 4;
		if (n > 0) Destination.x = v[0];
		if (n > 1) Destination.y = v[1];
	}

	public static void MoveMemory(int Destination, POINT Source, int Length) {
		Memory.writeInts(Destination, new int[] {Source.x, Source.y}, Math.min(Length, POINT.sizeof));
	}

	/** The length in chars of the zero-terminated UTF-16 string at the address. */
	public static int wcslen(int string) {
		int n = 0;
		while (Memory.readShort(string + 2 * n) != 0) n++;
		return n;
	}

	/**
	 * Encodes UTF-16 as UTF-8 (the only code page served here; any other answers 0, as Windows
	 * does for a code page it lacks). A cchWideChar of -1 takes the chars up to and including the
	 * first zero. With cbMultiByte 0 only the byte count is returned; a buffer too small gives 0.
	 * Lone surrogates become U+FFFD, as in Windows.
	 */
	public static int WideCharToMultiByte(int CodePage, int dwFlags, char[] lpWideCharStr, int cchWideChar, byte[] lpMultiByteStr, int cbMultiByte, byte[] lpDefaultChar, boolean[] lpUsedDefaultChar) {
		byte[] bytes = utf8(CodePage, lpWideCharStr, cchWideChar, lpDefaultChar, lpUsedDefaultChar);
		if (bytes == null) return 0;
		if (cbMultiByte == 0) return bytes.length;
		if (lpMultiByteStr == null || bytes.length > Math.min(cbMultiByte, lpMultiByteStr.length)) return 0;
		System.arraycopy(bytes, 0, lpMultiByteStr, 0, bytes.length);
		return bytes.length;
	}

	/** As above, writing to an address. */
	public static int WideCharToMultiByte(int CodePage, int dwFlags, char[] lpWideCharStr, int cchWideChar, int lpMultiByteStr, int cbMultiByte, byte[] lpDefaultChar, boolean[] lpUsedDefaultChar) {
		byte[] bytes = utf8(CodePage, lpWideCharStr, cchWideChar, lpDefaultChar, lpUsedDefaultChar);
		if (bytes == null) return 0;
		if (cbMultiByte == 0) return bytes.length;
		if (lpMultiByteStr == 0 || bytes.length > cbMultiByte) return 0;
		Memory.write(lpMultiByteStr, bytes, 0, bytes.length);
		return bytes.length;
	}

	private static byte[] utf8(int codePage, char[] chars, int count, byte[] defaultChar, boolean[] usedDefault) {
		/* for CP_UTF8 Windows requires both default-char arguments to be NULL */
		if (codePage != CP_UTF8 || chars == null || defaultChar != null || usedDefault != null) return null;
		if (count == -1) {
			count = 0;
			while (count < chars.length && chars[count] != 0) count++;
			if (count < chars.length) count++;
		}
		if (count < 0 || count > chars.length) return null;
		CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder(); //$NON-NLS-1$
		encoder.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		encoder.replaceWith(new byte[] {(byte) 0xEF, (byte) 0xBF, (byte) 0xBD});
		try {
			ByteBuffer b = encoder.encode(CharBuffer.wrap(chars, 0, count));
			byte[] bytes = new byte[b.remaining()];
			b.get(bytes);
			return bytes;
		} catch (CharacterCodingException e) {
			return null;
		}
	}

	/** Makes a real IStream over the block; see HGlobalStream. */
	public static int CreateStreamOnHGlobal(int hGlobal, boolean fDeleteOnRelease, int[] ppstm) {
		return HGlobalStream.create(hGlobal, fDeleteOnRelease, ppstm);
	}

	/* ---- registry ---- */

	private static String string(TCHAR t) {
		return t == null ? null : t.toString(0, t.strlen());
	}

	public static int RegOpenKeyEx(int hKey, TCHAR lpSubKey, int ulOptions, int samDesired, int[] phkResult) {
		return Registry.open(hKey, string(lpSubKey), phkResult);
	}

	public static int RegCloseKey(int hKey) {
		return Registry.close(hKey);
	}

	/**
	 * lpcbData is in bytes. With a null lpData only the size is written back. The data bytes
	 * fill lpData.chars two by two (little-endian), so a DWORD gives its low word in chars[0] and
	 * its high word in chars[1], and a REG_SZ gives its chars with the terminator.
	 */
	public static int RegQueryValueEx(int hKey, TCHAR lpValueName, int lpReserved, int[] lpType, TCHAR lpData, int[] lpcbData) {
		String name = string(lpValueName);
		if (lpData == null) return Registry.queryValue(hKey, name, lpType, null, lpcbData);
		if (lpcbData == null) return Registry.ERROR_INVALID_PARAMETER;
		byte[] buffer = new byte[Math.max(0, Math.min(lpcbData[0], lpData.chars.length * 2))];
		int rc = Registry.queryValue(hKey, name, lpType, buffer, lpcbData);
		if (rc == ERROR_SUCCESS) toChars(buffer, lpcbData[0], lpData.chars);
		return rc;
	}

	static void toChars(byte[] bytes, int count, char[] chars) {
		for (int i = 0; i < count; i += 2) {
			int lo = bytes[i] & 0xff;
			int hi = i + 1 < count ? bytes[i + 1] & 0xff : (chars[i / 2] >> 8) & 0xff;
			chars[i / 2] = (char) (lo | hi << 8);
		}
	}

	/**
	 * lpcchName is in chars: the buffer size with room for the terminator on entry, the name
	 * length without it on return. The class is always empty; lpftLastWriteTime gets the time the
	 * key or its values last changed.
	 */
	public static int RegEnumKeyEx(int hKey, int dwIndex, TCHAR lpName, int[] lpcchName, int[] lpReserved, TCHAR lpClass, int[] lpcchClass, FILETIME lpftLastWriteTime) {
		if (lpName == null || lpcchName == null) return Registry.ERROR_INVALID_PARAMETER;
		String[] name = new String[1];
		long[] time = new long[1];
		int rc = Registry.enumKey(hKey, dwIndex, name, time);
		if (rc != ERROR_SUCCESS) return rc;
		if (!putString(name[0], lpName, lpcchName)) return Registry.ERROR_MORE_DATA;
		if (lpClass != null && lpcchClass != null) {
			if (lpClass.chars.length > 0 && lpcchClass[0] > 0) lpClass.chars[0] = 0;
			lpcchClass[0] = 0;
		}
		if (lpftLastWriteTime != null) {
			long ft = (time[0] + 11644473600000L) * 10000L;
			lpftLastWriteTime.dwLowDateTime = (int) ft;
			lpftLastWriteTime.dwHighDateTime = (int) (ft >>> 32);
		}
		return ERROR_SUCCESS;
	}

	/** Copies a name with its terminator when it fits cch[0] chars; cch[0] becomes its length. */
	static boolean putString(String s, TCHAR buffer, int[] cch) {
		int room = Math.min(cch[0], buffer.chars.length);
		if (s.length() + 1 > room) return false;
		s.getChars(0, s.length(), buffer.chars, 0);
		buffer.chars[s.length()] = 0;
		cch[0] = s.length();
		return true;
	}

	/* ---- windows, keys and menus ---- */

	/** The default window procedure of every control, as GetWindowLong(GWL_WNDPROC) gives it. */
	private static final int DEFAULT_WNDPROC = Memory.alloc(4);
	private static final Map windowLongs = new HashMap();
	/* accelerator tables: shell handle -> table address; table address -> MenuItem[] by command */
	private static final Map shellAccelerators = new HashMap();
	private static final Map acceleratorItems = new HashMap();

	/** A piece of work on the widgets, run on the UI thread (through syncExec from any other). */
	private static abstract class UI implements Runnable {
		int result;

		abstract int run0();

		public void run() {
			result = run0();
		}

		int call() {
			if (Display.getCurrent() != null) return run0();
			Display display = Display.getDefault();
			if (display.isDisposed()) return 0;
			display.syncExec(this);
			return result;
		}
	}

	/** The live control whose handle this is (also matching a handle cut to 32 bits), or null. */
	static Control findControl(long handle) {
		Display display = Display.getCurrent();
		if (display == null || handle == 0) return null;
		Shell[] shells = display.getShells();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < shells.length; i++) {
				Control c = find(shells[i], handle, pass == 1);
				if (c != null) return c;
			}
		}
		return null;
	}

	private static Control find(Control c, long handle, boolean cut) {
		if (c.isDisposed()) return null;
		if (c.handle == handle || (cut && (int) c.handle == (int) handle)) return c;
		if (c instanceof Composite) {
			Control[] children = ((Composite) c).getChildren();
			for (int i = 0; i < children.length; i++) {
				Control found = find(children[i], handle, cut);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A menu bar, or a menu below one, with this handle. */
	private static Menu findMenu(long handle) {
		Display display = Display.getCurrent();
		if (display == null || handle == 0) return null;
		Shell[] shells = display.getShells();
		for (int i = 0; i < shells.length; i++) {
			Menu found = findMenu(shells[i].getMenuBar(), handle);
			if (found != null) return found;
		}
		return null;
	}

	private static Menu findMenu(Menu menu, long handle) {
		if (menu == null || menu.isDisposed()) return null;
		if (menu.handle == handle) return menu;
		MenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			Menu found = findMenu(items[i].getMenu(), handle);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The default window procedure of a control: a key message becomes an SWT KeyDown (WM_KEYDOWN,
	 * WM_SYSKEYDOWN, WM_CHAR, WM_SYSCHAR) or KeyUp event on the control, and Alt+F4 not vetoed by a
	 * KeyDown listener closes the control's shell (the active shell when the window is not a
	 * control here) once the message is handled.
	 */
	static int defWindowProc(long hWnd, int msg, int wParam, int lParam, int stateMask) {
		Control control = findControl(hWnd);
		boolean doit = true;
		if (control != null) doit = sendKey(control, msg, wParam, stateMask);
		if (doit && msg == WM_SYSKEYDOWN && wParam == VK_F4 && (stateMask & SWT.ALT) != 0) {
			final Shell shell = control != null ? control.getShell() : Display.getCurrent().getActiveShell();
			/* as DefWindowProc posts WM_SYSCOMMAND SC_CLOSE to the top-level window */
			if (shell != null) shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!shell.isDisposed()) shell.close();
				}
			});
		}
		return 0;
	}

	private static boolean sendKey(Control control, int msg, int wParam, int stateMask) {
		Event event = new Event();
		int type;
		switch (msg) {
			case WM_KEYDOWN:
			case WM_SYSKEYDOWN:
			case WM_KEYUP:
			case WM_SYSKEYUP:
				type = msg == WM_KEYUP || msg == WM_SYSKEYUP ? SWT.KeyUp : SWT.KeyDown;
				event.keyCode = virtualKeyToKeyCode(wParam);
				event.character = character(wParam, stateMask);
				break;
			case WM_CHAR:
			case WM_SYSCHAR:
				type = SWT.KeyDown;
				event.character = (char) wParam;
				event.keyCode = wParam >= 0x20 ? Character.toLowerCase((char) wParam) : 0;
				break;
			default:
				return true;
		}
		event.stateMask = stateMask;
		event.doit = true;
		sending = event;
		control.notifyListeners(type, event);
		return event.doit;
	}

	/**
	 * Queues the message for the window: it is handled later on the UI thread, with the modifier
	 * state of now, by the window's default procedure. False when the window is not a control here
	 * (checked at once on the UI thread).
	 */
	public static boolean PostMessage(final long hWnd, final int Msg, final int wParam, final int lParam) {
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		if (display.isDisposed()) return false;
		if (Display.getCurrent() == display && findControl(hWnd) == null) return false;
		final int state = keyState;
		display.asyncExec(new Runnable() {
			public void run() {
				defWindowProc(hWnd, Msg, wParam, lParam, state);
			}
		});
		return true;
	}

	/**
	 * Handles the message at once. WM_APP + 1 to a shell answers the shell's accelerator table (0
	 * when its menu bar has no accelerators); key messages go to the default procedure.
	 */
	public static int SendMessage(final long hWnd, final int Msg, final int wParam, final int lParam) {
		return new UI() {
			int run0() {
				if (Msg == WM_APP + 1) return acceleratorTable(hWnd);
				return defWindowProc(hWnd, Msg, wParam, lParam, keyState);
			}
		}.call();
	}

	/** Hands the message to its window's default procedure. */
	public static int DispatchMessage(final MSG lpmsg) {
		return new UI() {
			int run0() {
				return defWindowProc(lpmsg.hwnd, lpmsg.message, lpmsg.wParam, lpmsg.lParam, keyState);
			}
		}.call();
	}

	/**
	 * Calls a window procedure. Only the default procedure (what GetWindowLong(GWL_WNDPROC) gives
	 * before any SetWindowLong) can be called here; any other answers 0.
	 */
	public static int CallWindowProc(final long lpPrevWndFunc, final long hWnd, final int Msg, final int wParam, final int lParam) {
		if (lpPrevWndFunc != DEFAULT_WNDPROC) return 0;
		return new UI() {
			int run0() {
				return defWindowProc(hWnd, Msg, wParam, lParam, keyState);
			}
		}.call();
	}

	private static Event sending;
	private static Display hooked;

	private static native int callWindowProc(long proc, long hWnd, int msg, int wParam, int lParam);

	/** Hands a key event to its window's own procedure instead of the window's listeners. */
	private static final Listener KEY_HOOK = new Listener() {
		public void handleEvent(Event event) {
			if (event == sending || !(event.widget instanceof Control)) return;
			long hWnd = ((Control) event.widget).handle;
			Long proc;
			synchronized (windowLongs) {
				proc = (Long) windowLongs.get(windowLongKey(hWnd, GWL_WNDPROC));
			}
			if (proc == null || proc.longValue() == DEFAULT_WNDPROC) return;
			boolean up = event.type == SWT.KeyUp, alt = (event.stateMask & SWT.ALT) != 0;
			callWindowProc(proc.longValue(), hWnd, (up ? WM_KEYUP : WM_KEYDOWN) + (alt ? WM_SYSKEYDOWN - WM_KEYDOWN : 0),
					keyCodeToVirtualKey(event.keyCode), (up ? 0xC0000001 : 1) | (alt ? 0x20000000 : 0));
			event.type = SWT.None;
		}
	};

	private static String windowLongKey(long hWnd, int nIndex) {
		return Long.toString(hWnd) + ':' + nIndex;
	}

	/** The value kept for the window; GWL_WNDPROC is the default procedure until it is replaced. */
	public static int GetWindowLong(long hWnd, int nIndex) {
		synchronized (windowLongs) {
			Long value = (Long) windowLongs.get(windowLongKey(hWnd, nIndex));
			if (value != null) return (int) value.longValue();
		}
		return nIndex == GWL_WNDPROC ? DEFAULT_WNDPROC : 0;
	}

	/** Keeps the value and returns the previous one (cut to 32 bits, as GetWindowLong is). */
	public static int SetWindowLong(long hWnd, int nIndex, long dwNewLong) {
		int previous = GetWindowLong(hWnd, nIndex);
		synchronized (windowLongs) {
			windowLongs.put(windowLongKey(hWnd, nIndex), Long.valueOf(dwNewLong));
		}
		if (nIndex == GWL_WNDPROC && Display.getCurrent() != null && hooked != Display.getCurrent()) {
			hooked = Display.getCurrent();
			hooked.addFilter(SWT.KeyDown, KEY_HOOK);
			hooked.addFilter(SWT.KeyUp, KEY_HOOK);
		}
		return previous;
	}

	/**
	 * The accelerator table of the shell with this handle: ACCEL entries (fVirt, key, cmd) in
	 * memory, one per menu item below its menu bar that has an accelerator, cmd being the item's
	 * place in the table's item list. A table is kept per shell and made anew when the items or
	 * accelerators change.
	 */
	static int acceleratorTable(long hWnd) {
		Control control = findControl(hWnd);
		if (!(control instanceof Shell)) return 0;
		Shell shell = (Shell) control;
		Menu bar = shell.getMenuBar();
		if (bar == null || bar.isDisposed()) return 0;
		ArrayList items = new ArrayList();
		collectAccelerators(bar, items);
		ArrayList kept = new ArrayList();
		byte[] table = new byte[items.size() * ACCEL_SIZEOF];
		int n = 0;
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.get(i);
			int accelerator = item.getAccelerator();
			int vk = keyCodeToVirtualKey(accelerator & SWT.KEY_MASK);
			if (vk == 0) continue;
			int fVirt = FVIRTKEY;
			if ((accelerator & SWT.CTRL) != 0) fVirt |= FCONTROL;
			if ((accelerator & SWT.SHIFT) != 0) fVirt |= FSHIFT;
			if ((accelerator & SWT.ALT) != 0) fVirt |= FALT;
			int o = n * ACCEL_SIZEOF;
			table[o] = (byte) fVirt;
			table[o + 2] = (byte) vk;
			table[o + 3] = (byte) (vk >> 8);
			table[o + 4] = (byte) n;
			table[o + 5] = (byte) (n >> 8);
			kept.add(item);
			n++;
		}
		Long key = Long.valueOf(shell.handle);
		Integer old = (Integer) shellAccelerators.get(key);
		if (n == 0) {
			if (old != null) forgetTable(key, old);
			return 0;
		}
		byte[] entries = new byte[n * ACCEL_SIZEOF];
		System.arraycopy(table, 0, entries, 0, entries.length);
		MenuItem[] byCommand = (MenuItem[]) kept.toArray(new MenuItem[n]);
		if (old != null) {
			int address = old.intValue();
			if (Memory.size(address) == entries.length && Arrays.equals(Memory.read(address, entries.length), entries)
					&& Arrays.equals((Object[]) acceleratorItems.get(old), byCommand)) {
				return address;
			}
			forgetTable(key, old);
		}
		int address = Memory.alloc(entries.length);
		Memory.write(address, entries, 0, entries.length);
		shellAccelerators.put(key, Integer.valueOf(address));
		acceleratorItems.put(Integer.valueOf(address), byCommand);
		return address;
	}

	private static void forgetTable(Long shell, Integer table) {
		shellAccelerators.remove(shell);
		acceleratorItems.remove(table);
		Memory.free(table.intValue());
	}

	private static void collectAccelerators(Menu menu, ArrayList items) {
		MenuItem[] all = menu.getItems();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getAccelerator() != 0) items.add(all[i]);
			Menu sub = all[i].getMenu();
			if (sub != null && !sub.isDisposed()) collectAccelerators(sub, items);
		}
	}

	/**
	 * When the key message (WM_KEYDOWN or WM_SYSKEYDOWN) with the current modifiers is an
	 * accelerator of the table, runs its menu item (a check item toggles, a radio item is
	 * selected, then Selection) and returns 1. A disabled item does not run and gives 0.
	 */
	public static int TranslateAccelerator(final long hWnd, final int hAccel, final MSG lpMsg) {
		if (lpMsg == null || hAccel == 0) return 0;
		if (lpMsg.message != WM_KEYDOWN && lpMsg.message != WM_SYSKEYDOWN) return 0;
		return new UI() {
			int run0() {
				MenuItem[] items = (MenuItem[]) acceleratorItems.get(Integer.valueOf(hAccel));
				if (items == null) return 0;
				int state = keyState;
				int mods = 0;
				if ((state & SWT.CTRL) != 0) mods |= FCONTROL;
				if ((state & SWT.SHIFT) != 0) mods |= FSHIFT;
				if ((state & SWT.ALT) != 0) mods |= FALT;
				byte[] table = Memory.read(hAccel, Memory.size(hAccel));
				for (int o = 0; o + ACCEL_SIZEOF <= table.length; o += ACCEL_SIZEOF) {
					int fVirt = table[o] & 0xff;
					int key = (table[o + 2] & 0xff) | (table[o + 3] & 0xff) << 8;
					int cmd = (table[o + 4] & 0xff) | (table[o + 5] & 0xff) << 8;
					if (key != lpMsg.wParam || (fVirt & (FCONTROL | FSHIFT | FALT)) != mods) continue;
					if (cmd >= items.length) return 0;
					MenuItem item = items[cmd];
					if (item.isDisposed() || !item.isEnabled()) return 0;
					select(item);
					return 1;
				}
				return 0;
			}
		}.call();
	}

	private static void select(MenuItem item) {
		int style = item.getStyle();
		if ((style & SWT.CHECK) != 0) {
			item.setSelection(!item.getSelection());
		} else if ((style & SWT.RADIO) != 0) {
			if ((item.getParent().getStyle() & SWT.NO_RADIO_GROUP) == 0) {
				MenuItem[] all = item.getParent().getItems();
				int index = Arrays.asList(all).indexOf(item);
				for (int i = index - 1; i >= 0 && (all[i].getStyle() & SWT.RADIO) != 0; i--) all[i].setSelection(false);
				for (int i = index + 1; i < all.length && (all[i].getStyle() & SWT.RADIO) != 0; i++) all[i].setSelection(false);
			}
			item.setSelection(true);
		}
		item.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The state of the menu item at a position of the menu with this handle: MFS_GRAYED when
	 * disabled, MFS_CHECKED when a selected check or radio item, MFS_DEFAULT for the default item,
	 * and MFS_HILITE when GTK shows the item highlighted (the prelight state GTK 3 gives a menu bar
	 * item while its menu is open or it is selected from the keyboard; SWT itself offers no way to
	 * know a highlight, and under GTK 4 none is known, so there it never shows). Items by command
	 * id are unknown here: SWT GTK menu items have none.
	 */
	public static boolean GetMenuItemInfo(final long hMenu, final int uItem, final boolean fByPosition, final MENUITEMINFO lpmii) {
		if (lpmii == null || !fByPosition) return false;
		return new UI() {
			int run0() {
				Menu menu = findMenu(hMenu);
				if (menu == null) return 0;
				MenuItem[] items = menu.getItems();
				if (uItem < 0 || uItem >= items.length) return 0;
				if ((lpmii.fMask & MIIM_STATE) != 0) {
					MenuItem item = items[uItem];
					int state = 0;
					if (!item.getEnabled()) state |= MFS_GRAYED;
					if ((item.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0 && item.getSelection()) state |= MFS_CHECKED;
					if (menu.getDefaultItem() == item) state |= MFS_DEFAULT;
					if (highlighted(item)) state |= MFS_HILITE;
					lpmii.fState = state;
				}
				return 1;
			}
		}.call() != 0;
	}

	private static boolean highlighted(MenuItem item) {
		if (GTK.GTK4 || item.handle == 0) return false;
		try {
			return (GTK.gtk_widget_get_state_flags(item.handle) & GTK.GTK_STATE_FLAG_PRELIGHT) != 0;
		} catch (Throwable t) {
			return false;
		}
	}

	/** No Windows menu resources exist here (LoadLibrary answers 0), so there is none to change. */
	public static boolean DeleteMenu(int hMenu, int uPosition, int uFlags) {
		return false;
	}

	/** No Windows DLLs are to be had here: 0 for every library. */
	public static int LoadLibrary(TCHAR lpLibFileName) {
		return 0;
	}
}
