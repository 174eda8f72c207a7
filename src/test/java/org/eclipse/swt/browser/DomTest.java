/*
 * Three tests read a loaded page through the W3C HTML DOM interfaces that DOMBrowser returns. The
 * first checks document properties, tree navigation, text content, node creation and removal and
 * command values; the second checks which element class each tag gets and that lookups return the
 * same wrapper; the third registers DOM event listeners, fires IE events at them, converts them to
 * SWT events and stops a click from navigating. Pump creates the browser, serves the pages and
 * waits for loads.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ie.dom.events.JEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

import standin.ie.HtmlDocument;

/** The page as a W3C HTML DOM through the JHTML* classes, and its events. */
class DomTest {

	/**
	 * One element of each kind the factory test looks up; the div sits at left 12 and top 34 for
	 * getOffsets, the anchor and the input share the name "n", and the span's font list starts
	 * with Courier New.
	 */
	private static final String PAGE = "<html><head><title>DOM page</title></head><body>" //$NON-NLS-1$
			+ "<div id=\"d\" style=\"position:absolute;left:12px;top:34px\"><b>bold</b> text</div>" //$NON-NLS-1$
			+ "<a id=\"a\" name=\"n\" href=\"next.html\">link</a><img id=\"i\" src=\"x.png\">" //$NON-NLS-1$
			+ "<form id=\"f\" name=\"form1\"><input id=\"in\" name=\"n\" value=\"v\"><textarea id=\"t\"></textarea></form>" //$NON-NLS-1$
			+ "<table id=\"tb\"><tr id=\"tr\"><td id=\"td\">c</td></tr></table>" //$NON-NLS-1$
			+ "<dir id=\"dir\"></dir><pre id=\"pre\"></pre><q id=\"q\"></q><blockquote id=\"bq\"></blockquote>" //$NON-NLS-1$
			+ "<ol id=\"ol\"></ol><ul id=\"ul\"></ul><menu id=\"mn\"></menu>" //$NON-NLS-1$
			+ "<applet id=\"ap\"></applet><object id=\"ob\"></object><xml id=\"x\"></xml><span id=\"s\" style=\"font-family:'Courier New',monospace\">s</span>" //$NON-NLS-1$
			+ "</body></html>"; //$NON-NLS-1$

	@Test
	void pageReadsAsHtmlDom() throws Exception {
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		String url = Pump.page("dom.html", PAGE); //$NON-NLS-1$
		Pump.load(browser, url);
		HTMLDocument document = browser.getDocument();
		// The same document object is returned while the page stays loaded; a new load gives a new
		// one.
		assertSame(document, browser.getDocument());
		assertEquals("DOM page", document.getTitle()); //$NON-NLS-1$
		assertEquals(url, document.getURL());
		assertEquals("HTML", document.getDocumentElement().getTagName()); //$NON-NLS-1$
		assertEquals("BODY", document.getBody().getTagName()); //$NON-NLS-1$
		assertEquals(1, document.getLinks().getLength());
		assertEquals(1, document.getImages().getLength());
		assertEquals("form1", ((Element) document.getForms().item(0)).getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
		// Both the anchor and the input carry the name "n".
		assertEquals(2, document.getElementsByName("n").getLength()); //$NON-NLS-1$
		assertEquals(1, document.getElementsByTagName("td").getLength()); //$NON-NLS-1$

		HTMLElement div = (HTMLElement) document.getElementById("d"); //$NON-NLS-1$
		assertEquals("B", div.getFirstChild().getNodeName()); //$NON-NLS-1$
		assertEquals(Node.TEXT_NODE, div.getLastChild().getNodeType());
		// After the B element, the div's last child is the text node " text".
		assertEquals(" text", div.getLastChild().getNodeValue()); //$NON-NLS-1$
		// Reaching the div through its child gives the very same object, so each node has one
		// wrapper.
		assertSame(div, div.getFirstChild().getParentNode());
		assertSame(document, div.getOwnerDocument());
		assertEquals("A", div.getNextSibling().getNodeName()); //$NON-NLS-1$
		// Left and top come from the div's absolute position, 12 and 34.
		int[] offsets = browser.getOffsets(div);
		assertEquals(12, offsets[0]);
		assertEquals(34, offsets[1]);
		assertEquals("bold text", div.getTextContent()); //$NON-NLS-1$
		// Setting content on the text node changes only that node, so the div now reads "bold"
		// plus " more".
		div.getLastChild().setTextContent(" more"); //$NON-NLS-1$
		assertEquals(" more", div.getLastChild().getTextContent()); //$NON-NLS-1$
		assertEquals("bold more", div.getTextContent()); //$NON-NLS-1$
		Element span = document.getElementById("s"); //$NON-NLS-1$
		span.setTextContent("<i>s</i>"); //$NON-NLS-1$
		assertEquals(Node.TEXT_NODE, span.getFirstChild().getNodeType());
		assertEquals("<i>s</i>", span.getTextContent()); //$NON-NLS-1$
		assertEquals("", document.getReferrer()); //$NON-NLS-1$

		Element p = document.createElement("p"); //$NON-NLS-1$
		p.setAttribute("id", "new"); //$NON-NLS-1$ //$NON-NLS-2$
		p.appendChild(document.createTextNode("added")); //$NON-NLS-1$
		// Once inserted, getElementById finds the new paragraph and returns the same object p.
		div.insertBefore(p, div.getFirstChild());
		assertSame(p, document.getElementById("new")); //$NON-NLS-1$
		assertEquals("added", document.getElementById("new").getFirstChild().getNodeValue()); //$NON-NLS-1$ //$NON-NLS-2$
		div.removeChild(p);
		// After removal the id no longer resolves.
		assertNull(document.getElementById("new")); //$NON-NLS-1$
		p.removeAttribute("id"); //$NON-NLS-1$
		// A removed attribute reads back as the empty string.
		assertEquals("", p.getAttribute("id")); //$NON-NLS-1$ //$NON-NLS-2$
		div.setClassName("c1"); //$NON-NLS-1$
		assertEquals("c1", div.getClassName()); //$NON-NLS-1$
		// importNode is not supported and throws a DOMException.
		assertThrows(DOMException.class, new org.junit.jupiter.api.function.Executable() {
			public void execute() {
				document.importNode(div, true);
			}
		});

		// The user agent string contains "MSIE" after its first character.
		assertTrue(browser.getUserAgent().indexOf("MSIE") > 0); //$NON-NLS-1$
		assertEquals("true", browser.getCommandValue("Bold")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("false", browser.getCommandValue("Italic")); //$NON-NLS-1$ //$NON-NLS-2$
		// Bold and Italic read back as "true" and "false" strings, and an unknown command gives
		// null.
		assertNull(browser.getCommandValue("NoSuchCommand")); //$NON-NLS-1$
		HtmlDocument page = Pump.control(browser).getDocument();
		// With the span selected, FontName reports the first family of its font list.
		page.select(page.getDom().getElementById("s")); //$NON-NLS-1$
		assertEquals("Courier New", browser.getCommandValue("FontName")); //$NON-NLS-1$ //$NON-NLS-2$

		Pump.load(browser, Pump.page("empty.html", "<html><body></body></html>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotSame(document, browser.getDocument());
		browser.getShell().dispose();
	}

	@Test
	void factoryChoosesElementClassByInterfaceAndTag() throws Exception {
		DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		Pump.load(browser, Pump.page("factory.html", PAGE)); //$NON-NLS-1$
		HTMLDocument document = browser.getDocument();
		// Pairs of id and expected class name; q and blockquote share one class, and the plain
		// span gets the fallback class.
		String[][] expected = {{"a", "JHTMLAnchorElement"}, {"i", "JHTMLImageElement"}, {"f", "JHTMLFormElement"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{"in", "JHTMLInputElement"}, {"t", "JHTMLTextAreaElement"}, {"tb", "JHTMLTableElement"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{"tr", "JHTMLTableRowElement"}, {"td", "JHTMLTableCellElement"}, {"d", "JHTMLDivElement"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{"dir", "JHTMLDirectoryElement"}, {"pre", "JHTMLPreElement"}, {"q", "JHTMLQuoteElement"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{"bq", "JHTMLQuoteElement"}, {"ap", "JHTMLAppletElement"}, {"ob", "JHTMLObjectElement"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{"ol", "JHTMLOListElement"}, {"ul", "JHTMLUListElement"}, {"mn", "JHTMLMenuElement"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{"x", "JHTMLXMLElement"}, {"s", "JHTMLUnknownElement"}}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int i = 0; i < expected.length; i++) {
			Element element = document.getElementById(expected[i][0]);
			assertEquals(expected[i][1], element.getClass().getSimpleName(), expected[i][0]);
			// A second lookup of the same id returns the same instance.
			assertSame(element, document.getElementById(expected[i][0]));
		}
		assertEquals("JHTMLBodyElement", document.getBody().getClass().getSimpleName()); //$NON-NLS-1$
		assertEquals("JHTMLHeadElement", document.getElementsByTagName("head").item(0).getClass().getSimpleName()); //$NON-NLS-1$ //$NON-NLS-2$
		// The factory returns null for null arguments instead of throwing.
		assertNull(browser.getJHTMLElementFactory().createHTMLElement(null, null));
		browser.getShell().dispose();
	}

	@Test
	void domEventsReachListenersAndCanBeStopped() throws Exception {
		final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		String url = Pump.page("events.html", "<html><body><a id=\"a\" href=\"events-next.html\">go</a><input id=\"in\"></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		Pump.load(browser, url);
		HTMLDocument document = browser.getDocument();
		final List seen = new ArrayList();
		final Event[] swt = new Event[1];
		EventListener keys = new EventListener() {
			public void handleEvent(org.w3c.dom.events.Event evt) {
				seen.add(evt.getType());
				// The converted SWT event is kept for the checks after each fired key.
				swt[0] = browser.makeSWTEvent(evt);
			}
		};
		EventTarget input = (EventTarget) document.getElementById("in"); //$NON-NLS-1$
		input.addEventListener("keydown", keys, false); //$NON-NLS-1$
		HtmlDocument page = Pump.control(browser).getDocument();
		org.jsoup.nodes.Element in = page.getDom().getElementById("in"); //$NON-NLS-1$
		// Key code 13 with SWT.SHIFT becomes SWT.CR, character '\r' and state mask SWT.SHIFT.
		page.fireEvent("keydown", in, 13, SWT.SHIFT); //$NON-NLS-1$
		assertEquals("[keydown]", seen.toString()); //$NON-NLS-1$
		assertEquals(SWT.CR, swt[0].keyCode);
		assertEquals('\r', swt[0].character);
		assertEquals(SWT.SHIFT, swt[0].stateMask);
		assertSame(browser, swt[0].widget);
		// Pairs of IE key code and the SWT key code the conversion should give.
		int[][] codes = {{122, SWT.F11}, {46, SWT.DEL}, {45, SWT.INSERT}};
		for (int i = 0; i < codes.length; i++) {
			page.fireEvent("keydown", in, codes[i][0], 0); //$NON-NLS-1$
			assertEquals(codes[i][1], swt[0].keyCode);
		}
		seen.clear();
		// After removal, a further keydown reaches no listener.
		input.removeEventListener("keydown", keys, false); //$NON-NLS-1$
		page.fireEvent("keydown", in, 13, 0); //$NON-NLS-1$
		assertTrue(seen.isEmpty());

		EventListener stopper = new EventListener() {
			public void handleEvent(org.w3c.dom.events.Event evt) {
				// "no target" is recorded instead of the type when the event has no target, so a
				// missing target shows in the list.
				seen.add(((JEvent) evt).getTarget() == null ? "no target" : evt.getType()); //$NON-NLS-1$
				// Stopping the click keeps the link from navigating, so the URL stays the same.
				browser.stopEvent(evt);
			}
		};
		((EventTarget) document).addEventListener("click", stopper, false); //$NON-NLS-1$
		page.click(page.getDom().getElementById("a")); //$NON-NLS-1$
		// Gives any navigation the click might have started time to run before the URL is checked.
		Pump.idle(300);
		assertEquals("[click]", seen.toString()); //$NON-NLS-1$
		assertEquals(url, browser.getUrl());
		((EventTarget) document).removeEventListener("click", stopper, false); //$NON-NLS-1$
		// Without the stopper the click follows the link, and the wait lasts until the new URL
		// appears.
		page.click(page.getDom().getElementById("a")); //$NON-NLS-1$
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return browser.getUrl().endsWith("events-next.html"); //$NON-NLS-1$
			}
		});
		// At most one entry, so the removed listener did not run on the second click.
		assertFalse(seen.size() > 1);
		// The new page's referrer is the page the link was on.
		assertEquals(url, browser.getDocument().getReferrer());
		browser.getShell().dispose();
	}
}
