package org.eclipse.swt.browser;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.html.HTMLDocument;

import standin.host.RcpHost;

/**
 * Opens a Shell holding a WebDOMBrowser, loads the URL or file given and prints what the
 * listeners and the DOM report, then exits.
 * <p>
 * Arguments: [MSIE|IEOOP] url-or-file (MSIE and about:blank by default).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String type = "MSIE"; //$NON-NLS-1$
		String target = "about:blank"; //$NON-NLS-1$
		if (args.length == 1) {
			target = args[0];
		} else if (args.length > 1) {
			type = args[0];
			target = args[1];
		}
		if (new File(target).exists())
			target = new File(target).toURI().toString();

		RcpHost.start();
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setText("WebDOMBrowser example"); //$NON-NLS-1$
		final WebDOMBrowser browser = new WebDOMBrowser(type, shell, SWT.NONE);
		browser.addLocationListener(new LocationListener() {
			public void changing(LocationEvent event) {
				System.out.println("location changing: " + event.location); //$NON-NLS-1$
			}

			public void changed(LocationEvent event) {
				System.out.println("location changed: " + event.location + " top=" + event.top); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		browser.addTitleListener(new TitleListener() {
			public void changed(TitleEvent event) {
				System.out.println("title: " + event.title); //$NON-NLS-1$
			}
		});
		browser.addProgressListener(new ProgressListener() {
			public void changed(ProgressEvent event) {
				System.out.println("progress: " + event.current + "/" + event.total); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public void completed(ProgressEvent event) {
				System.out.println("progress: completed"); //$NON-NLS-1$
			}
		});
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent event) {
				System.out.println("status: " + event.text); //$NON-NLS-1$
			}
		});
		final boolean[] complete = new boolean[1];
		browser.addDocumentCompleteListener(new DocumentCompleteListener() {
			public void changed(IEDocumentCompleteEvent event) {
				System.out.println("document complete: " + browser.getUrl()); //$NON-NLS-1$
				complete[0] = true;
			}
		});
		shell.setSize(800, 600);
		shell.open();
		browser.setUrl(target);
		long end = System.currentTimeMillis() + 30000;
		while (!complete[0] && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		HTMLDocument document = browser.getDocument();
		System.out.println("page title: " + (document == null ? null : document.getTitle())); //$NON-NLS-1$
		shell.dispose();
		display.dispose();
		RcpHost.stop();
	}
}
