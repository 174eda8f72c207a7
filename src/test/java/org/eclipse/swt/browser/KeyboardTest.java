package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/** Keys typed in the browser go through WebControlSite's TranslateAccelerator before the page. */
class KeyboardTest {

	/** Records the browser's KeyDowns and the page's keydowns; focuses the site and returns it. */
	static Composite listen(final DOMBrowser browser, final List browserKeys, final List domKeys) {
		if (browserKeys != null) browser.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				browserKeys.add(e.keyCode + "/" + (e.stateMask & SWT.MODIFIER_MASK)); //$NON-NLS-1$
			}
		});
		((EventTarget) browser.getDocument()).addEventListener("keydown", new EventListener() { //$NON-NLS-1$
			public void handleEvent(org.w3c.dom.events.Event evt) {
				Event e = browser.makeSWTEvent(evt);
				domKeys.add(e.keyCode + "/" + e.stateMask); //$NON-NLS-1$
			}
		}, false);
		Composite site = Pump.control(browser).getSite();
		browser.getShell().forceActive();
		site.forceFocus();
		return site;
	}

	private static void post(int type, int keyCode, char character) {
		if (keyCode == 0) return;
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = character;
		assertTrue(Pump.display().post(e));
	}

	/** Types the key as a person does (through X and GTK) with the modifier held; pumps until it is up. */
	static void press(final Composite site, int modifier, final int keyCode, char character) {
		final boolean[] up = new boolean[1];
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				up[0] |= e.keyCode == keyCode;
			}
		};
		site.addListener(SWT.KeyUp, listener);
		post(SWT.KeyDown, modifier, '\0');
		post(SWT.KeyDown, keyCode, character);
		post(SWT.KeyUp, keyCode, character);
		post(SWT.KeyUp, modifier, '\0');
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return up[0] || site.isDisposed();
			}
		});
		if (!site.isDisposed()) site.removeListener(SWT.KeyUp, listener);
		Pump.idle(100);
	}

	@Test
	void menuAcceleratorCtrlF5AndListenerDecideBeforeThePage() throws Exception {
		String url = Pump.page("keys.html", "<html><body><p>keys</p></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		Shell shell = browser.getShell();
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		MenuItem edit = new MenuItem(bar, SWT.CASCADE);
		edit.setText("&Edit"); //$NON-NLS-1$
		edit.setMenu(new Menu(shell, SWT.DROP_DOWN));
		MenuItem find = new MenuItem(edit.getMenu(), SWT.PUSH);
		find.setText("Find Next\tF3"); //$NON-NLS-1$
		find.setAccelerator(SWT.F3);
		final int[] found = new int[1];
		find.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				found[0]++;
			}
		});
		final List messages = new ArrayList();
		browser.setTranslateAcceleratorListener(new TranslateAcceleratorListener() {
			public boolean translateAccelerator(IEMSG msg) {
				messages.add(Integer.toHexString(msg.getMessage()) + " " + (char) msg.getWParam()); //$NON-NLS-1$
				return msg.getWParam() == 'Q';
			}
		});
		List browserKeys = new ArrayList();
		List domKeys = new ArrayList();
		Pump.load(browser, url);
		Composite site = listen(browser, browserKeys, domKeys);

		// GTK runs a menu accelerator itself before the focused widget sees the key, so F3 is
		// handed to the site directly, as the key arrives in IE on Windows
		Event f3 = new Event();
		f3.keyCode = SWT.F3;
		site.notifyListeners(SWT.KeyDown, f3);
		assertEquals(1, found[0]);
		assertEquals("[]", domKeys.toString()); //$NON-NLS-1$

		press(site, 0, 'a', 'a');
		assertEquals("[" + SWT.F3 + "/0, 97/0]", browserKeys.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[65/0]", domKeys.toString()); //$NON-NLS-1$
		assertEquals("[100 A, 101 A]", messages.toString()); //$NON-NLS-1$

		press(site, 0, 'q', 'q');
		assertEquals("[65/0]", domKeys.toString()); //$NON-NLS-1$
		assertEquals("[100 A, 101 A, 100 Q, 101 Q]", messages.toString()); //$NON-NLS-1$

		browserKeys.clear();
		press(site, SWT.CTRL, SWT.F5, '\0');
		String ctrlF5 = SWT.F5 + "/" + SWT.CTRL; //$NON-NLS-1$
		// one re-sent by DOMBrowser from the site, one sent by WebControlSite
		assertEquals(2, Collections.frequency(browserKeys, ctrlF5), browserKeys.toString());
		assertEquals("[65/0, 17/262144]", domKeys.toString()); //$NON-NLS-1$
		shell.dispose();
	}

	@Test
	void hostConsumesBlocksPostsOrLeavesKeys() throws Exception {
		final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		final int[] opened = new int[1];
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent event) {
				opened[0]++;
			}
		});
		List browserKeys = new ArrayList();
		List domKeys = new ArrayList();
		Pump.load(browser, "about:blank"); //$NON-NLS-1$
		Composite site = listen(browser, browserKeys, domKeys);
		press(site, 0, SWT.F5, '\0');
		assertEquals("[]", domKeys.toString()); //$NON-NLS-1$

		String url = Pump.page("keys-f5.html", "<html><head><title>before</title></head><body></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		Pump.load(browser, url);
		listen(browser, null, domKeys);
		Pump.page("keys-f5.html", "<html><head><title>after</title></head><body></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		press(site, 0, SWT.F5, '\0');
		assertEquals("[" + SWT.F5 + "/0]", domKeys.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return "after".equals(browser.getDocument().getTitle()); //$NON-NLS-1$
			}
		});

		listen(browser, null, domKeys);
		domKeys.clear();
		press(site, SWT.CTRL, 'n', 'n');
		assertEquals(0, opened[0]);
		assertEquals("[17/262144]", domKeys.toString()); //$NON-NLS-1$

		browserKeys.clear();
		domKeys.clear();
		press(site, SWT.CTRL, 'b', 'b');
		// re-sent by DOMBrowser from the site, then posted by WebControlSite
		assertEquals(2, Collections.frequency(browserKeys, "98/" + SWT.CTRL), browserKeys.toString()); //$NON-NLS-1$
		assertEquals("[17/262144, 66/262144]", domKeys.toString()); //$NON-NLS-1$

		// SWT on GTK starts a Return traversal with doit false on a site that hooks keys, so the
		// site's cancelling shows with the doit Windows gives it
		Event traverse = new Event();
		traverse.detail = SWT.TRAVERSE_RETURN;
		traverse.doit = true;
		site.notifyListeners(SWT.Traverse, traverse);
		assertFalse(traverse.doit);

		press(site, SWT.ALT, SWT.F4, '\0');
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return browser.isDisposed();
			}
		});
	}
}
