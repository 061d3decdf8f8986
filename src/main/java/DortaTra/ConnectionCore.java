package DortaTra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * The state of a driver connection: its properties (by lower-case name without spaces), its log,
 * the scripts its statements run (the built-in ones, which the .rsd/.rsb files of the folder
 * that Location names add to or replace) and the executor of its SQL.
 */
public class ConnectionCore {
	public boolean hasCheckedForExpiredRuntimeKey;
	public SqlExecutor executor;
	private Hashtable<String, String> properties;

	public ConnectionCore(Hashtable<String, String> properties) {
		this.properties = properties;
	}

	public String getProperty(String name) {
		return properties.get(name.toLowerCase());
	}

	/** Writes a message to the Logfile when its level is at most the Verbosity (1 to 5; 5 traces the SQL). */
	public void log(String message, int level) {
		String file = getProperty("logfile");
		if (file == null || level > PlatformSupport.toInt(getProperty("verbosity"), 1))
			return;
		try {
			FileLogger.getLogger(file).log(level, message);
		} catch (IOException ex) {
			System.err.println("Could not write the log file " + file + ": " + ex.getMessage());
		}
	}

	/** A script by its file name (e.g. LISTS.RSD); a file of that name in the Location folder replaces the built-in one. */
	public String getScript(String name) throws ServiceException {
		for (File f : locationFiles()) {
			if (f.getName().equalsIgnoreCase(name)) {
				try {
					return new String(Files.readAllBytes(f.toPath()), "UTF-8");
				} catch (IOException ex) {
					throw new ServiceException("Location", "Could not read the script " + f + ": " + ex.getMessage());
				}
			}
		}
		return ScriptCatalog.getDefault().getScript(name);
	}

	/** The names (upper case, sorted) of the built-in scripts and of the .rsd/.rsb files in the Location folder. */
	public String[] getScriptNames() throws ServiceException {
		TreeSet<String> names = new TreeSet<String>(Arrays.asList(ScriptCatalog.getDefault().getScriptNames()));
		for (File f : locationFiles())
			if (f.getName().toUpperCase().matches(".+\\.RS[DB]"))
				names.add(f.getName().toUpperCase());
		return names.toArray(new String[names.size()]);
	}

	private File[] locationFiles() {
		String location = getProperty("location");
		File[] files = location == null ? null : new File(location).listFiles();
		return files == null ? new File[0] : files;
	}
}
