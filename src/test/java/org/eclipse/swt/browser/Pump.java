package org.eclipse.swt.browser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import org.eclipse.swt.ole.win32.Variant2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.host.RcpHost;
import standin.ie.Controls;
import standin.ie.WebBrowserControl;

/**
 * What the tests share: one Display and one started runtime per JVM, a shell with a browser, and
 * pumping the display until a condition holds.
 */
final class Pump {
	interface Condition {
		boolean holds();
	}

	private static Display display;

	static Display display() {
		if (display == null) {
			try {
				RcpHost.start();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			display = new Display();
		}
		return display;
	}

	/** A browser of the type in a new, open shell; dispose the shell to end it. */
	static WebDOMBrowser browser(String type) {
		Shell shell = new Shell(display());
		shell.setLayout(new FillLayout());
		WebDOMBrowser browser = new WebDOMBrowser(type, shell, SWT.NONE);
		shell.setSize(640, 480);
		shell.open();
		return browser;
	}

	/** The IE stand-in behind a browser, for the host's part (a person's clicks, window.open ...). */
	static WebBrowserControl control(DOMBrowser browser) {
		return Controls.browserAt(Variant2.getOleAutomationAddress(browser.getAutomation()));
	}

	/** Loads the URL and pumps until its document is complete. */
	static void load(final DOMBrowser browser, String url) {
		final boolean[] done = new boolean[1];
		DocumentCompleteListener listener = new DocumentCompleteListener() {
			public void changed(IEDocumentCompleteEvent event) {
				done[0] = true;
			}
		};
		browser.addDocumentCompleteListener(listener);
		browser.setUrl(url);
		until(new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
		browser.removeDocumentCompleteListener(listener);
	}

	/** Pumps events until the condition holds; fails after ten seconds. */
	static void until(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out"); //$NON-NLS-1$
			if (!display().readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Pumps pending events for the given time. */
	static void idle(int millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display().readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** A started server on 127.0.0.1 (a free port) with the handler at "/". */
	static HttpServer serve(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		server.createContext("/", handler); //$NON-NLS-1$
		server.start();
		return server;
	}

	/** Answers 200 with the body as the content type. */
	static void respond(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType); //$NON-NLS-1$
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Writes an HTML file in a temporary folder and returns its file: URL. */
	static String page(String name, String html) throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"), "dombrowser-tests"); //$NON-NLS-1$
		dir.mkdirs();
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		out.write(html.getBytes("UTF-8")); //$NON-NLS-1$
		out.close();
		return file.toURI().toString();
	}
}
