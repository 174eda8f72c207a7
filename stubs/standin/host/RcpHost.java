// Stand-in for the RCP application that hosts this plug-in: starts the real Equinox runtime in this
// JVM, with the Eclipse runtime bundles, the org.eclipse.swt host bundle, the product's fragment and
// a bundle for the accounts stand-in, so that Platform.getBundle and Platform.getPreferencesService
// work as they do in the application.
package standin.host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * start() launches the framework once per JVM and returns it; stop() shuts it down. The project
 * directory (holding src/main/bundle and target/host/org.eclipse.swt.jar) is taken from the system
 * property "standin.host.project", else found above the working directory or above this class's
 * code source.
 * <p>
 * As a FrameworkUtilHelper (listed in META-INF/services) it answers FrameworkUtil.getBundle for the
 * classes of the runtime jars, which come from the class path, with the bundle installed from the
 * class's jar.
 */
public class RcpHost implements FrameworkUtilHelper {

	public static final String PRODUCT_BUNDLE = "com.ibm.rcp.swt.browser.dom.ie";
	public static final String ACCOUNTS_BUNDLE = "com.ibm.rcp.accounts";
	public static final String PROJECT_PROPERTY = "standin.host.project";

	private static final String PRODUCT_MANIFEST = "src/main/bundle/META-INF/MANIFEST.MF";
	private static final String SWT_HOST_JAR = "target/host/org.eclipse.swt.jar";

	/**
	 * One class of each Eclipse runtime jar.
	 */
	private static final String[] RUNTIME_CLASSES = {
			"org.osgi.service.prefs.Preferences",
			"org.eclipse.core.runtime.FileLocator",
			"org.eclipse.core.runtime.jobs.Job",
			"org.eclipse.core.runtime.IExtensionRegistry",
			"org.eclipse.core.runtime.preferences.InstanceScope",
			"org.eclipse.core.runtime.content.IContentTypeManager",
			"org.eclipse.equinox.app.IApplication",
			"org.eclipse.core.runtime.Platform" };

	/**
	 * Read without the lock by getBundle, which runtime threads call while start() holds it.
	 */
	private static volatile Framework framework;
	private static File tempDir;
	/**
	 * The storage of every start, deleted again when the JVM exits: after a restart in the same
	 * JVM, the runtime (whose classes stay loaded) may still write into it after stop().
	 */
	private static List tempDirs;

	/**
	 * Starts the runtime, unless it is running.
	 * 
	 * @return the running framework
	 */
	public static synchronized Framework start() throws Exception {
		if (framework != null)
			return framework;
		File project = findProject();
		File dir = createTempDir();
		File instance = new File(dir, "instance");
		instance.mkdirs();

		Map config = new HashMap();
		config.put("org.osgi.framework.bootdelegation", "*");
		config.put("osgi.parentClassloader", "fwk");
		config.put("org.osgi.framework.system.capabilities.extra",
				"osgi.extender;osgi.extender=osgi.component;version:Version=\"1.5\"");
		config.put("org.osgi.framework.storage", new File(dir, "osgi").getAbsolutePath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("osgi.instance.area", instance.toURI().toString());

		FrameworkFactory factory = ServiceLoader.load(FrameworkFactory.class).iterator().next();
		Framework fw = factory.newFramework(config);
		fw.init();
		try {
			List runtime = new ArrayList();
			for (int i = 0; i < RUNTIME_CLASSES.length; i++) {
				String location = codeSource(Class.forName(RUNTIME_CLASSES[i]));
				runtime.add(fw.getBundleContext().installBundle("reference:" + location));
			}
			List others = new ArrayList();
			others.add(fw.getBundleContext().installBundle(
					"reference:" + new File(project, SWT_HOST_JAR).toURI().toString()));
			others.add(fw.getBundleContext().installBundle(
					"reference:" + new File(project, PRODUCT_MANIFEST).getParentFile().getParentFile().toURI().toString()));
			others.add(fw.getBundleContext().installBundle(
					"reference:" + createAccountsBundle(dir).toURI().toString()));

			framework = fw;
			tempDir = dir;
			fw.start();
			for (Iterator it = runtime.iterator(); it.hasNext();)
				((Bundle) it.next()).start();
			FrameworkWiring wiring = fw.adapt(FrameworkWiring.class);
			if (!wiring.resolveBundles(others)) {
				for (Iterator it = others.iterator(); it.hasNext();) {
					Bundle b = (Bundle) it.next();
					if (b.getState() == Bundle.INSTALLED)
						throw new BundleException("Not resolved: " + b.getSymbolicName());
				}
			}
			((Bundle) others.get(2)).start();
		} catch (Exception e) {
			framework = null;
			tempDir = null;
			fw.stop();
			fw.waitForStop(10000);
			delete(dir);
			throw e;
		}
		return fw;
	}

	/**
	 * Stops the runtime, if it is running, and deletes its storage.
	 */
	public static synchronized void stop() throws Exception {
		if (framework == null)
			return;
		Framework fw = framework;
		framework = null;
		fw.stop();
		fw.waitForStop(10000);
		delete(tempDir);
		tempDir = null;
	}

	/**
	 * FrameworkUtilHelper: the bundle installed from the class's jar or directory.
	 */
	public Optional getBundle(Class classFromBundle) {
		Framework fw = framework;
		if (fw == null || fw.getBundleContext() == null)
			return Optional.empty();
		String location = codeSource(classFromBundle);
		if (location == null)
			return Optional.empty();
		return Optional.ofNullable(fw.getBundleContext().getBundle("reference:" + location));
	}

	private static String codeSource(Class c) {
		CodeSource cs = c.getProtectionDomain().getCodeSource();
		if (cs == null || cs.getLocation() == null)
			return null;
		return cs.getLocation().toExternalForm();
	}

	private static File findProject() throws IOException {
		String property = System.getProperty(PROJECT_PROPERTY);
		if (property != null) {
			File dir = new File(property).getAbsoluteFile();
			if (new File(dir, PRODUCT_MANIFEST).isFile())
				return dir;
			throw new IOException("No " + PRODUCT_MANIFEST + " in " + dir);
		}
		File dir = findAbove(new File(System.getProperty("user.dir")).getAbsoluteFile());
		if (dir == null) {
			String location = codeSource(RcpHost.class);
			if (location != null && location.startsWith("file:")) {
				try {
					dir = findAbove(new File(new URL(location).toURI()));
				} catch (Exception e) {
					dir = null;
				}
			}
		}
		if (dir == null)
			throw new IOException("No project directory holding " + PRODUCT_MANIFEST + " found; set " + PROJECT_PROPERTY);
		return dir;
	}

	private static File findAbove(File start) {
		for (File dir = start; dir != null; dir = dir.getParentFile()) {
			if (new File(dir, PRODUCT_MANIFEST).isFile())
				return dir;
		}
		return null;
	}

	private static File createTempDir() throws IOException {
		File dir = File.createTempFile("rcphost", "");
		if (!dir.delete() || !dir.mkdirs())
			throw new IOException("Cannot create " + dir);
		if (tempDirs == null) {
			tempDirs = new ArrayList();
			Runtime.getRuntime().addShutdownHook(new Thread("RcpHost storage cleanup") {
				public void run() {
					synchronized (RcpHost.class) {
						for (Iterator it = tempDirs.iterator(); it.hasNext();)
							delete((File) it.next());
					}
				}
			});
		}
		tempDirs.add(dir);
		return dir;
	}

	/**
	 * A bundle of nothing but its manifest, standing for the platform's accounts bundle.
	 */
	private static File createAccountsBundle(File parent) throws IOException {
		File bundle = new File(parent, ACCOUNTS_BUNDLE);
		File metaInf = new File(bundle, "META-INF");
		metaInf.mkdirs();
		String manifest = "Manifest-Version: 1.0\n"
				+ "Bundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: " + ACCOUNTS_BUNDLE + "\n"
				+ "Bundle-Version: 1.0.0\n";
		OutputStream out = new FileOutputStream(new File(metaInf, "MANIFEST.MF"));
		try {
			out.write(manifest.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return bundle;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		}
		file.delete();
	}
}
