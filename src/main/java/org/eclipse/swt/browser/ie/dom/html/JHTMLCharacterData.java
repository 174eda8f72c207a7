/*
 * Presents the text of an IE text node or comment as DOM character data. Nothing is cached: each
 * edit reads the whole string through getData, builds a new string and writes it back with
 * setNodeValue. getData turns a null node value into the empty string. checked guards the offsets
 * used by substringData, insertData and replaceData, and deleteData and appendData are built on
 * those.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * The character data of a text node or comment of the IE document: its node value, edited in
 * place.
 */
public class JHTMLCharacterData extends JHTMLNode implements CharacterData {

	public JHTMLCharacterData(IUnknownWrapper fetch) {
		super(fetch);
	}

	public String getData() throws DOMException {
		String data = getNodeValue();
		return data == null ? "" : data; //$NON-NLS-1$
	}

	public void setData(String data) throws DOMException {
		setNodeValue(data);
	}

	public String getTextContent() throws DOMException {
		return getData();
	}

	public void setTextContent(String textContent) throws DOMException {
		setData(textContent);
	}

	public int getLength() {
		return getData().length();
	}

	/** Checks an offset into the data: 0 to the length. */
	private String checked(int offset, int count) {
		// An offset equal to the length is allowed, so insertData can add at the end; a count
		// running past the end is accepted here and clipped by the caller.
		String data = getData();
		if (offset < 0 || offset > data.length() || count < 0)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(offset));
		return data;
	}

	public String substringData(int offset, int count) throws DOMException {
		String data = checked(offset, count);
		// Example: on "hello", substringData(3, 10) clips the end to min(5, 13) = 5 and returns
		// "lo".
		return data.substring(offset, Math.min(data.length(), offset + count));
	}

	public void appendData(String arg) throws DOMException {
		setData(getData() + arg);
	}

	public void insertData(int offset, String arg) throws DOMException {
		// A count of 0 is passed, so only the offset is checked.
		String data = checked(offset, 0);
		setData(data.substring(0, offset) + arg + data.substring(offset));
	}

	public void deleteData(int offset, int count) throws DOMException {
		replaceData(offset, count, ""); //$NON-NLS-1$
	}

	public void replaceData(int offset, int count, String arg) throws DOMException {
		String data = checked(offset, count);
		// Example: on "hello", replaceData(1, 2, "XY") keeps "h", inserts "XY" and resumes at
		// index min(5, 3) = 3, giving "hXYlo".
		setData(data.substring(0, offset) + arg + data.substring(Math.min(data.length(), offset + count)));
	}
}
