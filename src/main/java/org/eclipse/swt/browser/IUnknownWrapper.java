/*
 * Keeps a COM IUnknown referenced for a DOMBrowser and maps COM objects to Java objects through a
 * static cache. The cache key is the pointer QueryInterface returns for IIDIUnknown, so different
 * interface pointers on one COM object share a key, and values are weak references, so cached Java
 * objects can still be collected. putObject purges collected entries before adding, getObject
 * looks up by the same key, and dispose removes the entry and releases the reference taken in the
 * constructor.
 */
package org.eclipse.swt.browser;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IUnknown;

public class IUnknownWrapper {
	private DOMBrowser webBrowser;
	private IUnknown unknown;
	/**
	 * Source class and logger name for FINEST tracing; log messages are built only when that level
	 * is enabled.
	 */
	private static final String CLASS;
	private static final String PKG;
	private static Logger logger;
	static {
		Class clazz = IUnknownWrapper.class;
		CLASS = clazz.getName();
		PKG = clazz.getPackage().getName();
		logger = Logger.getLogger(PKG);
	}

	private static Hashtable cache = new Hashtable();
	private static ReferenceQueue cacheQueue = new ReferenceQueue();

	/**
	 * Constructing one also stores it in cache under the unknown's key, replacing any earlier
	 * entry; putObject relies on that side effect.
	 */
	private static class CacheReference extends WeakReference {
		public Object key;
		public CacheReference(IUnknown unknown, Object object) {
			super(object, cacheQueue);
			key = getKey(unknown);
			cache.put(key, this);
		}
	}
	/**
	 * The reference QueryInterface adds is released at once, since only the pointer value is kept.
	 * A null unknown gives a null key, and if QueryInterface fails result[0] keeps 0, so every
	 * such pointer gets key 0.
	 */
	private static Object getKey(IUnknown unknown) {
		int[] result = new int[1];
		if (unknown == null)
			return null;
		if (unknown.QueryInterface(COM.IIDIUnknown, result) == COM.S_OK) {
			IUnknown iUnknown_obj = new IUnknown(result[0]);
			iUnknown_obj.Release();
		}
		return new Integer(result[0]);
	}
	public static Object getObject(IUnknown unknown) {
		CacheReference reference = (CacheReference) cache.get(getKey(unknown));
		if (logger.isLoggable(Level.FINEST)) {
			if (reference != null && reference.get() != null) {
				String text = "Cache size=" + cache.size() + "\t get object=" + reference.get().getClass().getName();
				logger.logp(Level.FINEST, CLASS, "getObject", text);
			} else {
				logger.logp(Level.FINEST, CLASS, "getObject", "Cache size=" + cache.size() + "\t get object=null");
			}
		}
		// Null both when no entry exists and when the object was collected but its entry not yet
		// purged.
		return reference == null ? null : reference.get();

	}
	public static void putObject(IUnknown unknown, Object object) {
		CacheReference reference;
		// Drops entries for collected objects before adding the new one. An entry that a later
		// put has replaced belongs to the live object and stays.
		while((reference = (CacheReference) cacheQueue.poll()) != null) {
			if (cache.get(reference.key) == reference)
				cache.remove(reference.key);
		}
		new CacheReference(unknown, object);
		if (logger.isLoggable(Level.FINEST)) {
			String text = "Cache size=" + cache.size() + "\t put object=" + object.getClass().getName();
			logger.logp(Level.FINEST, CLASS, "pubObject", text);
		}
	}
	
	/**
	 * Shares the parent's browser; the AddRef here is balanced by the Release in dispose.
	 */
	public IUnknownWrapper(IUnknownWrapper parent, IUnknown unknown) {
		this.webBrowser = parent.getWebBrowser();
		this.unknown = unknown;	
		this.unknown.AddRef();
		webBrowser.addIUnknownReference(this);
	}
	public IUnknownWrapper(DOMBrowser webBrowser, IUnknown unknown) {
		this.webBrowser = webBrowser;
		this.unknown = unknown;
		this.unknown.AddRef();
		this.webBrowser.addIUnknownReference(this);
	}
	public DOMBrowser getWebBrowser() {
		return webBrowser;
	}
	public IUnknown getIUnknown() {
		return unknown;
	}
	/**
	 * Removes whatever cache entry has this COM object's key; after the first call unknown is
	 * null, so later calls do nothing.
	 */
	void dispose () {
		if (unknown != null) {
			Object removed = cache.remove(getKey(unknown));
			if (logger.isLoggable(Level.FINEST)) {
				if (removed != null) {
					String text = "Cache size=" + cache.size() + "\t removed object=" + removed;
					logger.logp(Level.FINEST, CLASS, "dispose", text);
				} else {
					logger.logp(Level.FINEST, CLASS, "dispose", "Cache size=" + cache.size() + "\t removed object=null");
				}
			}
			unknown.Release();
			unknown = null;
			webBrowser = null;
		}
	}
}
