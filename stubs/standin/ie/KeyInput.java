/*
 * Part of the stand-in for Internet Explorer's WebBrowser control: the keyboard. A key a person
 * types arrives as an SWT KeyDown/KeyUp on the site's widget. As IE does, the control hands it as
 * a Windows key message (MSG) to the host's IDocHostUIHandler.TranslateAccelerator, with the
 * modifiers set for GetKeyState; a key the host leaves (S_FALSE) fires the DOM key events at the
 * focused element and, unless a handler prevents it, runs IE's own action: F5 refreshes, Ctrl+N
 * asks for a new window with the current page.
 */
package standin.ie;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.win32.MSG;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class KeyInput implements Listener {
	private static final int MODIFIERS = SWT.CTRL | SWT.SHIFT | SWT.ALT;
	private final WebBrowserControl browser;
	private final Composite site;
	/** True while a key is handled: a key the host dispatches back to the window is not translated again. */
	private boolean busy;

	KeyInput(WebBrowserControl browser, Composite site) {
		this.browser = browser;
		this.site = site;
		site.addListener(SWT.KeyDown, this);
		site.addListener(SWT.KeyUp, this);
	}

	public void handleEvent(Event event) {
		int vk = OS.keyCodeToVirtualKey(event.keyCode);
		if (vk == 0 || busy) return;
		boolean down = event.type == SWT.KeyDown;
		/* a modifier key counts as down in its own WM_KEYDOWN and up in its WM_KEYUP */
		int modifier = event.keyCode & MODIFIERS;
		int state = down ? event.stateMask | modifier : event.stateMask & ~modifier;
		boolean alt = (state & SWT.ALT) != 0;
		MSG msg = new MSG();
		msg.hwnd = (int) site.handle;
		msg.message = alt ? (down ? OS.WM_SYSKEYDOWN : OS.WM_SYSKEYUP) : (down ? OS.WM_KEYDOWN : OS.WM_KEYUP);
		msg.wParam = vk;
		msg.lParam = 1 | (alt ? 1 << 29 : 0) | (down ? 0 : 0xC0000000);
		msg.time = event.time;
		busy = true;
		OS.setKeyState(state);
		try {
			if (translateAccelerator(msg) == COM.S_OK) return;
			HtmlDocument doc = browser.getDocument();
			if (doc != null && !doc.fireEvent(down ? "keydown" : "keyup", null, vk, state)) return; //$NON-NLS-1$ //$NON-NLS-2$
			if (!down) return;
			char c = event.character;
			boolean types = (state & (SWT.CTRL | SWT.ALT)) == 0 && (c >= ' ' || c == SWT.CR || c == SWT.ESC);
			if (types && doc != null && !doc.fireEvent("keypress", null, c, state)) return; //$NON-NLS-1$
			if (vk == OS.VK_F5) browser.refresh();
			else if (vk == 'N' && (state & MODIFIERS) == SWT.CTRL) browser.openWindow(browser.getLocationURL(), null);
		} finally {
			OS.setKeyState(0);
			busy = false;
		}
	}

	/** IDocHostUIHandler.TranslateAccelerator(lpMsg, pguidCmdGroup, nCmdID) of the site; S_FALSE without one. */
	private int translateAccelerator(MSG msg) {
		int handler = browser.siteInterface(COM.IIDIDocHostUIHandler);
		if (handler == 0) return COM.S_FALSE;
		int lpMsg = Memory.alloc(MSG.sizeof);
		try {
			OS.MoveMemory(lpMsg, msg, MSG.sizeof);
			return COM.VtblCall(12, handler, new int[] {lpMsg, 0, 0});
		} finally {
			Memory.free(lpMsg);
			if (Memory.target(handler) != null) new IUnknown(handler).Release();
		}
	}
}
