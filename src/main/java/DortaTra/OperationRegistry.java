package DortaTra;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The operation classes GetInfoOperation looks up by lower-case name: the provider's
 * (ProviderConfig.operationClasses), or those of a jar, by class name and by simple name.
 */
class OperationRegistry {
	private Hashtable<String, Class> classes = new Hashtable<String, Class>();

	void loadProfile(ActionContext ctx) {
		for (Map.Entry<String, Class> e : ProviderConfig.operationClasses.entrySet())
			classes.put(e.getKey().toLowerCase(), e.getValue());
	}

	void loadAssembly(File jar) throws ServiceException {
		try (JarFile file = new JarFile(jar)) {
			ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, OperationRegistry.class.getClassLoader());
			for (Enumeration<JarEntry> en = file.entries(); en.hasMoreElements();) {
				String entry = en.nextElement().getName();
				if (!entry.endsWith(".class") || entry.indexOf('$') >= 0)
					continue;
				Class cls = Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader);
				if (CommandInterface.class.isAssignableFrom(cls) && !cls.isInterface()) {
					classes.put(cls.getName().toLowerCase(), cls);
					classes.put(cls.getSimpleName().toLowerCase(), cls);
				}
			}
		} catch (IOException | ReflectiveOperationException | LinkageError ex) {
			throw new ServiceException("rsb:getinfo", "Could not load the assembly " + jar + ": " + ProcessException.messageOf(ex));
		}
	}

	Class find(String name) {
		return classes.get(name.toLowerCase());
	}
}
