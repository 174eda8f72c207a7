/*
 * Exercises the browser's file download path end to end against a local HTTP server whose page
 * links to a fixed random body. Clicking the link raises a FileDownloadEvent, and its listener
 * picks the target path; a progress window follows, then a completion message box. Modal message
 * boxes are closed by a self-rescheduling timer that records each message, so the tests read
 * outcomes from that list. That timer has to be cancelled with timerExec(-1, ...) in finally. The
 * second test covers refusals logged through the browser logger, renaming beside an existing file,
 * a duplicate request while downloading, and cancel.
 */
package org.eclipse.swt.browser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.ie.HtmlDocument;

/** A linked file goes through WebControlSite's download manager, with its progress window. */
class DownloadTest {
	/**
	 * 512 * 1024 = 524,288 bytes, compared byte for byte with each saved file through
	 * assertArrayEquals.
	 */
	static final byte[] BODY = new byte[512 * 1024];
	static {
		// The fixed seed gives every run the same content.
		new Random(11).nextBytes(BODY);
	}

	/** Serves /page linking to /f.bin and the file itself; hits[0] counts the file's requests. */
	static HttpServer serve(final int[] hits) throws IOException {
		HttpServer server = Pump.serve(new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Only the exact path /f.bin is the file; any other path, /page included, gets the
				// HTML page.
				boolean file = exchange.getRequestURI().getPath().equals("/f.bin"); //$NON-NLS-1$
				// Runs on the server's thread; the test reads the count only after pumping the
				// display until the download has ended.
				if (file) hits[0]++;
				// The link is relative, so it resolves against whatever port the server was bound
				// to.
				byte[] body = file ? BODY : "<html><body><a href='/f.bin'>file</a></body></html>".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				Pump.respond(exchange, file ? "application/octet-stream" : "text/html", body); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		return server;
	}

	/** Closes each message box as it opens (they are modal), keeping its message; cancel with timerExec(-1, it). */
	static Runnable closer(final List messages) {
		final Display display = Pump.display();
		Runnable closer = new Runnable() {
			Object last;

			public void run() {
				try {
					// Display keeps the open modal dialog in this private field; because an open
					// MessageBox runs its own event loop, this timer still fires while it is
					// shown.
					Field modal = Display.class.getDeclaredField("modalDialog"); //$NON-NLS-1$
					modal.setAccessible(true);
					Object dialog = modal.get(display);
					// Closing goes through a signal, so the same box can still be open on the next
					// 50 ms tick; last keeps it from being recorded twice.
					if (dialog instanceof MessageBox && dialog != last) {
						last = dialog;
						messages.add(((MessageBox) dialog).getMessage());
						Field handle = MessageBox.class.getDeclaredField("handle"); //$NON-NLS-1$
						handle.setAccessible(true);
						// Emits the native response signal on the dialog's handle to close it; the
						// signal name is NUL-terminated for the C call.
						OS.g_signal_emit_by_name(handle.getLong(dialog), "response\0".getBytes(), -5); //$NON-NLS-1$
					}
				} catch (Exception e) {
					// A reflection failure becomes an entry in messages, so a test comparing
					// messages fails with the exception text instead of waiting for a box that is
					// never closed.
					messages.add(e.toString());
				}
				// Reschedules itself every 50 ms until cancelled with timerExec(-1, closer).
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		return closer;
	}

	static void click(DOMBrowser browser) {
		HtmlDocument doc = Pump.control(browser).getDocument();
		// Clicks the first anchor; the served page has only one.
		doc.click(doc.getDom().getElementsByTag("a").first()); //$NON-NLS-1$
	}

	static Shell window(DOMBrowser browser) {
		Shell[] shells = browser.getShell().getShells();
		for (int i = 0; i < shells.length; i++) {
			// Matches by the progress window's title among the browser shell's child shells; null
			// when no download window is open.
			if (DOMBrowserNLS.FileDownload_Title.equals(shells[i].getText())) return shells[i];
		}
		return null;
	}

	static Control child(Shell shell, Class type, int index) {
		Control[] children = shell.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Because of &&, index counts down only on controls of the wanted type: with children
			// Label, ProgressBar, Label and index 1, the first Label takes index from 1 to 0 and
			// the second Label is returned.
			if (type.isInstance(children[i]) && index-- == 0) return children[i];
		}
		return null;
	}

	static void waitWindow(final DOMBrowser browser) {
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				return window(browser) != null;
			}
		});
	}

	static void waitFor(final List list, final int size) {
		Pump.until(new Pump.Condition() {
			public boolean holds() {
				// At least size rather than exactly, so an extra entry cannot make the wait run
				// on.
				return list.size() >= size;
			}
		});
	}

	@Test
	void downloadsLinkedFileWithProgressWindow() throws Exception {
		int[] hits = new int[1];
		HttpServer server = serve(hits);
		final List messages = new ArrayList();
		Runnable closer = closer(messages);
		try {
			final String base = "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
			// The folder name is long enough that the window's "to" label is shortened with "..."
			// while its tooltip keeps the full path; mkdir creates only this one level inside the
			// new temp folder.
			File dir = new File(Files.createTempDirectory("download").toFile(), "a-folder-name-long-enough-that-the-to-line-of-the-window-is-cut-to-fit"); //$NON-NLS-1$ //$NON-NLS-2$
			dir.mkdir();
			final File target = new File(dir, "f.bin"); //$NON-NLS-1$
			final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
			final List urls = new ArrayList();
			browser.addFileDownloadListener(new FileDownloadListener() {
				public void handleEvent(FileDownloadEvent event) {
					urls.add(event.getUrl());
					event.setPath(target.getPath());
				}
			});
			Pump.load(browser, base + "/page"); //$NON-NLS-1$
			click(browser);
			waitWindow(browser);
			Shell window = window(browser);
			// The listener fired once, for the absolute URL of the link.
			assertEquals("[" + base + "/f.bin]", urls.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(DOMBrowserNLS.FileDownload_URL + base + "/f.bin", ((Label) child(window, Label.class, 0)).getText()); //$NON-NLS-1$
			Label to = (Label) child(window, Label.class, 1);
			assertEquals(DOMBrowserNLS.FileDownload_TO + target.getPath(), to.getToolTipText());
			// The shortened text must end in "..." and, without those dots, be the start of the
			// full text in the tooltip.
			assertTrue(to.getText().endsWith("...") && to.getToolTipText().startsWith(to.getText().substring(0, to.getText().length() - 3))); //$NON-NLS-1$
			final ProgressBar bar = (ProgressBar) child(window, ProgressBar.class, 0);
			final int[] shown = new int[1];
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					// The bar is disposed when the window closes, so its highest selection is kept
					// while pumping; the loop ends at the first message box.
					if (!bar.isDisposed()) shown[0] = Math.max(shown[0], bar.getSelection());
					return !messages.isEmpty();
				}
			});
			assertEquals("[" + DOMBrowserNLS.FileDownload_Completed + "]", messages.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			// Progress was shown and the window is gone once the completion message appears.
			assertTrue(shown[0] > 0 && window.isDisposed());
			assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
			// One click leads to two requests for /f.bin, which this count pins down.
			assertEquals(2, hits[0]);
			browser.getShell().dispose();
		} finally {
			// Cancelled even when an assertion fails, so the closer timer does not keep running
			// into later tests.
			Pump.display().timerExec(-1, closer);
			server.stop(0);
		}
	}

	@Test
	void obeysListenerRefusesBadPathsRenamesDuplicatesAndCancels() throws Exception {
		final int[] hits = new int[1];
		HttpServer server = serve(hits);
		final List messages = new ArrayList();
		Runnable closer = closer(messages);
		final List logged = new ArrayList();
		// Collects the browser logger's messages, which is where refused download paths are
		// reported.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Loggers are global, so the handler is removed again in finally.
		Logger log = Logger.getLogger("org.eclipse.swt.browser"); //$NON-NLS-1$
		log.addHandler(handler);
		try {
			final String base = "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
			final File dir = Files.createTempDirectory("download").toFile(); //$NON-NLS-1$
			final DOMBrowser browser = Pump.browser("MSIE"); //$NON-NLS-1$
			final List status = new ArrayList();
			browser.addStatusTextListener(new StatusTextListener() {
				public void changed(StatusTextEvent event) {
					status.add(event.text);
				}
			});
			Pump.load(browser, base + "/page"); //$NON-NLS-1$

			// Without a listener the site offers no download manager: IE's own dialog would show.
			click(browser);
			// With no FileDownloadListener the site reports through the status text that IE's own
			// dialog handles the URL.
			Pump.until(new Pump.Condition() {
				public boolean holds() {
					return status.toString().indexOf("own download dialog for " + base + "/f.bin") >= 0; //$NON-NLS-1$ //$NON-NLS-2$
				}
			});

			// choice[0] non-null means refuse through setDoit(false); choice[1] is the path given,
			// null meaning none.
			final Object[] choice = new Object[2];
			final List asked = new ArrayList();
			browser.addFileDownloadListener(new FileDownloadListener() {
				public void handleEvent(FileDownloadEvent event) {
					asked.add(event.getUrl());
					event.setDoit(choice[0] == null);
					event.setPath((String) choice[1]);
				}
			});
			String missing = new File(dir, "missing").getPath(); //$NON-NLS-1$
			// Three refusals: doit false with a valid path, no path, and a path inside a folder
			// that does not exist; only the last two are logged, as the check after the loop
			// shows.
			Object[][] refused = {{Boolean.FALSE, new File(dir, "f.bin").getPath()}, {null, null}, {null, missing + File.separator + "f.bin"}}; //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < refused.length; i++) {
				choice[0] = refused[i][0];
				choice[1] = refused[i][1];
				click(browser);
				waitFor(asked, i + 1);
				// Waits 300 ms so that a progress window, if one were opened, would have time to
				// appear before asserting none.
				Pump.idle(300);
				assertNull(window(browser));
			}
			assertEquals(Arrays.asList(new String[] {DOMBrowserNLS.Error_No_Download_Path, NLS.bind(DOMBrowserNLS.Error_DownloadPath_Not_Exist, missing)}), logged);
			// The first click without a listener and the three refused clicks each requested the
			// file once.
			assertEquals(4, hits[0]);
			// No refused download leaves a file behind.
			assertEquals(0, dir.list().length);
			assertTrue(messages.isEmpty());

			// An existing file is kept; the download gets a timestamped name beside it.
			File old = new File(dir, "f.bin"); //$NON-NLS-1$
			// With f.bin present, the download is saved as f.<digits>.bin; after sorting that name
			// comes first because any digit sorts before 'b'.
			Files.write(old.toPath(), "old".getBytes()); //$NON-NLS-1$
			choice[1] = old.getPath();
			click(browser);
			waitFor(messages, 1);
			assertEquals("old", new String(Files.readAllBytes(old.toPath()))); //$NON-NLS-1$
			String[] names = dir.list();
			Arrays.sort(names);
			assertTrue(names.length == 2 && names[0].matches("f\\.\\d+\\.bin"), Arrays.asList(names).toString()); //$NON-NLS-1$
			assertArrayEquals(BODY, Files.readAllBytes(new File(dir, names[0]).toPath()));

			// The same URL and path while it downloads.
			File same = new File(dir, "g.bin"); //$NON-NLS-1$
			choice[1] = same.getPath();
			click(browser);
			waitWindow(browser);
			click(browser);
			// The second click arrives while the first download runs and brings the same-download
			// message, then the first download's completion; two completions are counted in all.
			waitFor(messages, 3);
			assertEquals(Arrays.asList(new String[] {DOMBrowserNLS.FileDownload_Completed, DOMBrowserNLS.FileDownload_SameDownloadInProcess, DOMBrowserNLS.FileDownload_Completed}), messages);
			assertArrayEquals(BODY, Files.readAllBytes(same.toPath()));

			// Cancel aborts without a message; afterwards the same download starts again.
			File cancelled = new File(dir, "h.bin"); //$NON-NLS-1$
			choice[1] = cancelled.getPath();
			click(browser);
			waitWindow(browser);
			((Button) child(window(browser), Button.class, 0)).notifyListeners(SWT.Selection, null);
			// Pressing the window's button disposes it at once.
			assertNull(window(browser));
			// A second later no message and no file have appeared: the folder still holds only
			// f.bin, the renamed copy and g.bin.
			Pump.idle(1000);
			assertEquals(3, messages.size());
			assertEquals(3, dir.list().length);
			// After a cancel the same URL and path are accepted and complete normally.
			click(browser);
			waitFor(messages, 4);
			assertEquals(DOMBrowserNLS.FileDownload_Completed, messages.get(3));
			assertArrayEquals(BODY, Files.readAllBytes(cancelled.toPath()));
			browser.getShell().dispose();
		} finally {
			// Undone in reverse order of setup so no handler, timer or server outlives the test.
			log.removeHandler(handler);
			Pump.display().timerExec(-1, closer);
			server.stop(0);
		}
	}
}
