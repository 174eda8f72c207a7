package org.eclipse.swt.browser;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging, to the logger named after the caller's package.
 */
public class Logging {

	private Logging() {
	}

	/**
	 * Logs a message with its source class and method.
	 * 
	 * @param level the message level
	 * @param pkg the package name, which names the logger
	 * @param clazz the source class name
	 * @param method the source method name
	 * @param msg the message
	 */
	public static void logp(Level level, String pkg, String clazz,
			String method, String msg) {
		Logger.getLogger(pkg).logp(level, clazz, method, msg);
	}

	/**
	 * Logs a message and a throwable with their source class and method.
	 * 
	 * @param level the message level
	 * @param pkg the package name, which names the logger
	 * @param clazz the source class name
	 * @param method the source method name
	 * @param msg the message
	 * @param t the throwable to log with the message
	 */
	public static void logp(Level level, String pkg, String clazz,
			String method, String msg, Throwable t) {
		Logger.getLogger(pkg).logp(level, clazz, method, msg, t);
	}
}
