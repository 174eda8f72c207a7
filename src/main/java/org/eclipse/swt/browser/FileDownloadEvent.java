package org.eclipse.swt.browser;

import org.eclipse.swt.events.TypedEvent;

/**
 * Describes a file download to the FileDownloadListeners. The download goes ahead unless a listener
 * sets doit to false, and it needs a path; a file already at the path is overwritten only when
 * allowed.
 */
public class FileDownloadEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String url;
	private String path;
	private String mimeType;
	private boolean doit = true;
	private boolean allowDownloadOverwrite = false;

	/**
	 * @param source the object that reports the download
	 */
	public FileDownloadEvent(Object source) {
		super(source);
	}

	/**
	 * @return the URL to download from
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the full path of the file to download to, or null when none is set
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the MIME type of the file, or null when not known
	 */
	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @return whether the download goes ahead
	 */
	public boolean isDoit() {
		return doit;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}

	/**
	 * @return whether a file already at the path may be overwritten
	 */
	public boolean isAllowDownloadOverwrite() {
		return allowDownloadOverwrite;
	}

	public void setAllowDownloadOverwrite(boolean allowDownloadOverwrite) {
		this.allowDownloadOverwrite = allowDownloadOverwrite;
	}
}
