// Stand-in for the platform's BASE64Encoder (com.ibm.rcp.internal.util): hands on to java.util.Base64.
package com.ibm.rcp.internal.util;

import java.util.Base64;

public class BASE64Encoder {

	private BASE64Encoder() {
	}

	/**
	 * @return the Base64 encoding (RFC 4648, with padding) of the bytes, as ASCII bytes
	 */
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
