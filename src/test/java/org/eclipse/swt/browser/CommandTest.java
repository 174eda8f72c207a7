/*
 * Loads a page with text, an editable div, an input and a textarea, then drives DOMBrowser's
 * editing commands and checks their enabled states and effects through the system clipboard and
 * the DOM. It then issues print, print preview, page setup and raw execWB calls and checks the
 * print requests the control recorded, in call order.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.Variant2;
import org.junit.jupiter.api.Test;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

import standin.ie.HtmlDocument;
import standin.ie.WebBrowserControl;

/** Editing commands on the selection with the clipboard, and print requests, through DOMBrowser. */
class CommandTest {

	@Test
	void editingCommandsActOnTheSelectionAndPrintRequestsAreRecorded() throws Exception {
		String url = Pump.page("commands.html", "<html><head><title>commands</title></head><body><p>Hello world</p>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<div id=\"d\" contenteditable=\"true\">abc def</div><input id=\"i\" value=\"abcdef\"><textarea id=\"t\"></textarea></body></html>"); //$NON-NLS-1$
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		Clipboard clipboard = new Clipboard(Pump.display());
		try {
			Pump.load(browser, url);
			WebBrowserControl control = Pump.control(browser);
			HtmlDocument page = control.getDocument();
			HTMLDocument document = browser.getDocument();

			// Nothing is selected yet, so copy is disabled.
			assertFalse(browser.queryCommandEnabled("copy")); //$NON-NLS-1$
			assertTrue(browser.execCommand("selectall", false, null)); //$NON-NLS-1$
			assertTrue(browser.execCommand("copy", false, null)); //$NON-NLS-1$
			// The copied text joins the paragraph and the editable div with one space; the input's
			// value is not part of it.
			assertEquals("Hello world abc def", clipboard.getContents(TextTransfer.getInstance())); //$NON-NLS-1$
			// the page's text is not editable, and the focus is not in editable content
			assertFalse(browser.queryCommandEnabled("cut")); //$NON-NLS-1$
			assertFalse(browser.execCommand("delete", false, null)); //$NON-NLS-1$
			assertFalse(browser.queryCommandEnabled("paste")); //$NON-NLS-1$
			// The raw execWB route reports the disabled state as an error code rather than as
			// false.
			assertEquals(COM.OLECMDERR_E_DISABLED, browser.execWB(26, 0, null, null));

			// Focusing the textarea enables paste; the clipboard still holds the text from the
			// select-all copy.
			page.setActiveElement(page.getDom().getElementById("t")); //$NON-NLS-1$
			assertTrue(browser.execCommand("paste", false, null)); //$NON-NLS-1$
			assertEquals("Hello world abc def", document.getElementById("t").getFirstChild().getNodeValue()); //$NON-NLS-1$ //$NON-NLS-2$

			// Offsets 1 to 3 of "abcdef" select "bc", so the cut leaves "adef".
			page.select(page.getDom().getElementById("i"), 1, 3); //$NON-NLS-1$
			assertTrue(browser.execCommand("cut", false, null)); //$NON-NLS-1$
			assertEquals("bc", clipboard.getContents(TextTransfer.getInstance())); //$NON-NLS-1$
			assertEquals("adef", ((HTMLElement) document.getElementById("i")).getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Offsets 3 to 7 of "abc def" cover " def", so the delete leaves "abc".
			page.select(page.getDom().getElementById("d").childNode(0), 3, 7); //$NON-NLS-1$
			assertTrue(browser.execCommand("delete", false, null)); //$NON-NLS-1$
			assertEquals("abc", document.getElementById("d").getFirstChild().getNodeValue()); //$NON-NLS-1$ //$NON-NLS-2$
			// The deletion leaves nothing selected, so copy is disabled again.
			assertFalse(browser.queryCommandEnabled("copy")); //$NON-NLS-1$

			// Each of these three records one print request, read back below.
			browser.print();
			browser.printPreview();
			browser.pageSetup();
			Variant2[] out = new Variant2[1];
			// With a string argument the call succeeds and leaves an empty variant in the out
			// slot.
			assertEquals(COM.S_OK, browser.execWB(27, OLE.OLECMDEXECOPT_DONTPROMPTUSER, new Variant2("landscape"), out)); //$NON-NLS-1$
			assertEquals(OLE.VT_EMPTY, out[0].getType());
			out[0] = null;
			// An unknown command id is not supported and leaves the out slot untouched.
			assertEquals(COM.OLECMDERR_E_NOTSUPPORTED, browser.execWB(9999, 0, null, out));
			assertNull(out[0]);
			StringBuffer printed = new StringBuffer();
			// Each recorded request is command, option and argument, written as "command option
			// argument;".
			for (Iterator i = control.getPrintRequests().iterator(); i.hasNext();) {
				Object[] request = (Object[]) i.next();
				printed.append(request[0]).append(' ').append(request[1]).append(' ').append(request[2]).append(';');
			}
			// print records command 27 with option 0, printPreview 2003 with 1 and pageSetup 2004
			// with 0; the explicit call shows OLECMDEXECOPT_DONTPROMPTUSER recorded as 2 with its
			// "landscape" argument.
			assertEquals("27 0 null;2003 1 null;2004 0 null;27 2 landscape;", printed.toString()); //$NON-NLS-1$
		} finally {
			// The clipboard is cleared so later tests do not see the copied text, and disposing
			// the shell disposes the browser inside it.
			clipboard.clearContents();
			clipboard.dispose();
			browser.getShell().dispose();
		}
	}
}
