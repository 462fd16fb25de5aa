// Stands in for the old OPSIN API uk.ac.cam.ch.wwmm.opsin.Parser (public, parse(name) giving XOM
// elements): it hands the name on to opsin-core 2.8.0 and returns its CML as one XOM element.
// opsin-core has a package-private class of this very name, which this one shadows, so opsin-core
// is loaded in a class loader of its own.
package uk.ac.cam.ch.wwmm.opsin;

import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Element;

public class Parser {
	private static Object opsin;

	public Parser() throws Exception {
		synchronized (Parser.class) {
			if (opsin == null) {
				ClassLoader app = Parser.class.getClassLoader();
				URL jar = Class.forName("uk.ac.cam.ch.wwmm.opsin.NameToStructure", false, app)
						.getProtectionDomain().getCodeSource().getLocation();
				ClassLoader own = new URLClassLoader(new URL[] { jar }, app) {
					protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
						if (!name.startsWith("uk.ac.cam.ch.wwmm.opsin.")) return super.loadClass(name, resolve);
						synchronized (getClassLoadingLock(name)) {
							Class<?> c = findLoadedClass(name);
							return c != null ? c : findClass(name);
						}
					}
				};
				opsin = own.loadClass("uk.ac.cam.ch.wwmm.opsin.NameToStructure").getMethod("getInstance").invoke(null);
			}
		}
	}

	/** The CML of the structure named, or an exception when OPSIN cannot parse the name. */
	public List<Element> parse(String name) throws Exception {
		String cml = (String) opsin.getClass().getMethod("parseToCML", String.class).invoke(opsin, name);
		if (cml == null) throw new Exception("OPSIN cannot parse: " + name);
		return Collections.singletonList(new Builder().build(new StringReader(cml)).getRootElement());
	}
}
