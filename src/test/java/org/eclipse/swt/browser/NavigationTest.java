/*
 * Drives a DOMBrowser through file, local-HTTP and in-memory pages, checking the events its
 * listeners get, the history state, vetoed and stopped loads, and the new-window, visibility and
 * close-window callbacks. Each test opens its own browser in a new shell through Pump. Pump pumps
 * the shared Display until a load completes or a condition holds, so each assertion runs after the
 * events it depends on were dispatched. The HTTP test serves pages from a local server that
 * records each requested path, so the test can tell which loads reached the network.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.win32.Registry;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.w3c.dom.html.HTMLDocument;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Navigation, page content and window events through DOMBrowser's handlers. */
class NavigationTest {

	/**
	 * Starts a local server whose handler appends each request path to the given list before
	 * answering, so the list size counts network hits. The list is filled on the server's thread
	 * while the test reads it on the display thread. Each page's title is "page " plus its path,
	 * so "/one" gives "page /one".
	 */
	static HttpServer serve(final List requests) throws IOException {
		HttpServer server = Pump.serve(new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				requests.add(path);
				try {
					// Only "/slow" waits 1.5 s before answering, which leaves the test time to
					// call stop() while that load is still pending. An interrupt just ends the
					// wait early.
					if (path.equals("/slow")) Thread.sleep(1500); //$NON-NLS-1$
				} catch (InterruptedException e) {
				}
				// The body is encoded as UTF-8 to match the charset declared in the Content-Type
				// passed to respond.
				byte[] body = ("<html><head><title>page " + path + "</title></head><body></body></html>").getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Pump.respond(exchange, "text/html; charset=UTF-8", body); //$NON-NLS-1$
			}
		});
		return server;
	}

	/**
	 * One ordered scenario: a file load, an HTTP load, a vetoed load, a stopped load, then back,
	 * forward, refresh and home. Each step relies on the history left by the step before it.
	 */
	@Test
	void navigatesWithListenersInOrderVetoAndHistory() throws Exception {
		final List requests = new ArrayList();
		HttpServer server = serve(requests);
		try {
			String file = Pump.page("navigation.html", "<html><head><title>file page</title></head><body></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			String http = "http://127.0.0.1:" + server.getAddress().getPort() + "/one"; //$NON-NLS-1$ //$NON-NLS-2$
			final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
			final List events = new ArrayList();
			browser.addLocationListener(new LocationListener() {
				public void changing(LocationEvent event) {
					events.add("changing " + event.location); //$NON-NLS-1$
					// Clearing doit in changing() vetoes the navigation. The later asserts expect
					// no request, no changed event and an unchanged URL for this location.
					if (event.location.endsWith("/forbidden")) event.doit = false; //$NON-NLS-1$
				}

				public void changed(LocationEvent event) {
					// top is recorded so the expected string can check that each change was for
					// the top-level document ("true").
					events.add("changed " + event.location + " " + event.top); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			browser.addTitleListener(new TitleListener() {
				public void changed(TitleEvent event) {
					events.add("title " + event.title); //$NON-NLS-1$
				}
			});
			browser.addProgressListener(new ProgressListener() {
				// Progress steps are ignored and only completion is recorded, so the expected
				// event string does not depend on how many progress events arrive.
				public void changed(ProgressEvent event) {
				}

				public void completed(ProgressEvent event) {
					events.add("completed"); //$NON-NLS-1$
				}
			});
			final List status = new ArrayList();
			browser.addStatusTextListener(new StatusTextListener() {
				public void changed(StatusTextEvent event) {
					status.add(event.text);
				}
			});
			Shell noAutomation = new Shell(Pump.display());
			// A browser whose getAutomation returns null must report an empty URL rather than
			// fail. It gets its own shell so that disposing it leaves the main browser alone.
			assertEquals("", new DOMBrowser(noAutomation, SWT.NONE) { //$NON-NLS-1$
				public org.eclipse.swt.ole.win32.OleAutomation getAutomation() {
					return null;
				}
			}.getUrl());
			noAutomation.dispose();

			Pump.load(browser, file);
			// Pump.load returns at document complete, so this short idle lets any listener events
			// dispatched after that point arrive before the list is compared.
			Pump.idle(100);
			assertEquals("[changing " + file + ", title file page, changed " + file + " true, completed]", events.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertFalse(status.isEmpty());

			Pump.load(browser, http);
			assertEquals(http, browser.getUrl());
			// Only /one is recorded, which shows the file page never touched the server. History
			// now holds the file page then /one, so back is enabled and forward is not.
			assertEquals("[/one]", requests.toString()); //$NON-NLS-1$
			assertTrue(browser.isBackEnabled());
			assertFalse(browser.isForwardEnabled());

			// Cleared so that the list holds only what the vetoed navigation produces.
			events.clear();
			browser.setUrl(http.replace("/one", "/forbidden")); //$NON-NLS-1$ //$NON-NLS-2$
			// setUrl does not wait for the load, so a fixed idle gives the veto time to take
			// effect before the single "changing" entry is checked.
			Pump.idle(300);
			assertEquals("[changing " + http.replace("/one", "/forbidden") + "]", events.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertEquals("[/one]", requests.toString()); //$NON-NLS-1$
			assertEquals(http, browser.getUrl());

			// stopped while loading: the old page stays, and is not completed again
			final int[] completes = new int[1];
			DocumentCompleteListener counter = new DocumentCompleteListener() {
				public void changed(IEDocumentCompleteEvent event) {
					completes[0]++;
				}
			};
			browser.addDocumentCompleteListener(counter);
			// The server sleeps 1.5 s on this path, so after 200 ms the load has not answered.
			// stop() cancels it, and no DocumentComplete fires for it.
			browser.setUrl(http.replace("/one", "/slow")); //$NON-NLS-1$ //$NON-NLS-2$
			Pump.idle(200);
			browser.stop();
			Pump.idle(300);
			assertEquals(0, completes[0]);
			assertEquals(http, browser.getUrl());
			browser.removeDocumentCompleteListener(counter);

			// Waiting for forward to become enabled confirms the move back to the file page has
			// finished before its URL is read.
			assertTrue(browser.back());
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return browser.isForwardEnabled();
				}
			});
			Pump.idle(100);
			assertEquals(file, browser.getUrl());
			assertTrue(browser.forward());
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return browser.getUrl().equals(http) && !browser.isForwardEnabled();
				}
			});
			browser.refresh();
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					// The vetoed /forbidden never reached the server, so the four recorded
					// requests come from /one, the stopped /slow and the loads after it. Waiting
					// for the fourth shows refresh went back to the network.
					return requests.size() == 4;
				}
			});

			// home() navigates to the start-page value written here for the current user, so the
			// file URL must appear next. Registry.clear() afterwards drops the written value.
			Registry.setValue(Registry.HKEY_CURRENT_USER, "Software\\Microsoft\\Internet Explorer\\Main", "Start Page", file); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(browser.home());
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return browser.getUrl().equals(file);
				}
			});
			Registry.clear();
			browser.getShell().dispose();
		} finally {
			// Stopped with no delay, inside finally, so the port is released even when an
			// assertion fails.
			server.stop(0);
		}
	}

	@Test
	void setTextAndSetContentShowTheirHtml() {
		final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		final List titles = new ArrayList();
		browser.addTitleListener(new TitleListener() {
			public void changed(TitleEvent event) {
				titles.add(event.title);
			}
		});
		final List changed = new ArrayList();
		browser.addLocationListener(new LocationAdapter() {
			public void changed(LocationEvent event) {
				changed.add(event.location);
			}
		});
		// The non-ASCII character checks that the text reaches the page's title intact. The only
		// location change expected for this in-memory HTML is about:blank.
		assertTrue(browser.setText("<html><head><title>Text \u00e9</title></head><body><p id=\"x\">one</p></body></html>")); //$NON-NLS-1$
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return titles.contains("Text \u00e9") && !changed.isEmpty(); //$NON-NLS-1$
			}
		});
		HTMLDocument document = browser.getDocument();
		assertEquals("one", document.getElementById("x").getFirstChild().getNodeValue()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[about:blank]", changed.toString()); //$NON-NLS-1$

		// setContent replaces the whole document, so element "x" from setText must be gone and
		// only "y" found.
		assertTrue(browser.setContent("<html><head><title>Content</title></head><body><p id=\"y\">two</p></body></html>")); //$NON-NLS-1$
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return titles.contains("Content"); //$NON-NLS-1$
			}
		});
		document = browser.getDocument();
		assertNull(document.getElementById("x")); //$NON-NLS-1$
		assertEquals("two", document.getElementById("y").getFirstChild().getNodeValue()); //$NON-NLS-1$ //$NON-NLS-2$
		// null content is refused with false.
		assertFalse(browser.setContent(null));
		browser.getShell().dispose();
	}

	@Test
	void newWindowAndCloseWindowFlow() throws Exception {
		String target = Pump.page("navigation-target.html", "<html><head><title>target</title></head><body></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		String opener = Pump.page("navigation-opener.html", "<html><body><a id=\"l\" target=\"_blank\" href=\"navigation-target.html\">go</a></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
		final DOMBrowser popup = Pump.browser("MSIE"); //$NON-NLS-1$
		// The open-window listener hands over whatever browser this holds at that moment, so null
		// first and then popup.
		final DOMBrowser[] supplied = new DOMBrowser[1];
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent event) {
				event.browser = supplied[0];
			}
		});
		final List shown = new ArrayList();
		popup.addVisibilityWindowListener(new VisibilityWindowListener() {
			public void show(WindowEvent event) {
				// Each entry is location, size, then the toolbar, menu-bar and status-bar flags
				// joined, e.g. "null null truetruetrue".
				shown.add(event.location + " " + event.size + " " + event.toolBar + event.menuBar + event.statusBar); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public void hide(WindowEvent event) {
				shown.add("hide"); //$NON-NLS-1$
			}
		});
		final List closed = new ArrayList();
		browser.addCloseWindowListener(new CloseWindowListener() {
			public void close(WindowEvent event) {
				closed.add(event.widget);
			}
		});
		Pump.load(browser, opener);

		// no browser supplied: the new window is cancelled
		assertFalse(Pump.control(browser).openWindow(target, null));

		supplied[0] = popup;
		// Clicks the _blank link in the opener's page through the browser's control.
		Pump.control(browser).getDocument().click(Pump.control(browser).getDocument().getDom().getElementById("l")); //$NON-NLS-1$
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return popup.getUrl().equals(target) && !shown.isEmpty();
			}
		});
		// A window opened by a plain link carries no position or size, and all three bars are
		// shown.
		assertEquals("[null null truetruetrue]", shown.toString()); //$NON-NLS-1$

		shown.clear();
		// From the features string, left/top give the location Point(10, 20) and width/height give
		// the size Point(300, 200). toolbar=no, menubar=yes and status=no give false, true, false.
		assertTrue(Pump.control(browser).openWindow(target, "left=10,top=20,width=300,height=200,toolbar=no,menubar=yes,status=no")); //$NON-NLS-1$
		assertEquals("[" + new Point(10, 20) + " " + new Point(300, 200) + " falsetruefalse]", shown.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// closeWindow returns false, and the close listener has not run yet. Its event arrives
		// only once the display is pumped.
		assertFalse(Pump.control(browser).closeWindow());
		assertTrue(closed.isEmpty());
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return !closed.isEmpty();
			}
		});
		// The event's widget is the opener browser, and the close event does not dispose it; the
		// test disposes both shells itself.
		assertEquals(browser, closed.get(0));
		assertFalse(browser.isDisposed());
		browser.getShell().dispose();
		popup.getShell().dispose();
	}
}
