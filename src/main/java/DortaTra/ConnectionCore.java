package DortaTra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The state of a driver connection: its properties (by lower-case name without spaces), its log,
 * the scripts its statements run (the built-in ones, which the .rsd/.rsb files of the folder
 * that Location names add to or replace) and the executor of its SQL.
 */
public class ConnectionCore {
	public boolean hasCheckedForExpiredRuntimeKey;
	public SqlExecutor executor = new CachingExecutor();
	// with Cache Metadata: the columns of lists, by sys_tablecolumns_TABLE
	Hashtable<String, Vector<DataItem>> metadata = new Hashtable<String, Vector<DataItem>>();
	private Hashtable<String, String> properties;
	// the properties as a script's _connection item before SharePointConnectionConfigurer; it keeps the _persist_* values
	private DataItem connectionItem;

	public ConnectionCore(Hashtable<String, String> properties) {
		this.properties = properties;
		RssItem item = new RssItem();
		for (String key : properties.keySet())
			item.setValue(key, properties.get(key));
		connectionItem = new RssItemWrapper(item, true);
		if (getProperty("logfile") != null)
			FileLogger.getLogger(getProperty("logfile")).verbosity = PlatformSupport.toInt(getProperty("verbosity"), 1);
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

	/**
	 * Runs a part of a script (GET, POST, MERGE, DELETE; null for a procedure) with its items (_input,
	 * _query, _update, _where); its _connection is the properties after SharePointConnectionConfigurer.
	 * @return the rows it pushes
	 */
	public Vector<DataItem> runScript(String name, String method, Hashtable<String, DataItem> items) throws ServiceException {
		String script = getScript(name);
		if (script == null)
			throw new ServiceException("ConnectionCore", "There is no script " + name + ".");
		DataItem settings = new RssItemWrapper(new RssItem(), true);
		SharePointConnectionConfigurer.configure(new ActionContext(settings, connectionItem, null), settings);
		Vector<DataItem> rows = new Vector<DataItem>();
		ScriptContext ctx = new ScriptContext(items.get("_input"), settings, rows::add, method, new SharePointConnector());
		for (String key : items.keySet())
			ctx.setFormatter(key, items.get(key));
		ctx.getItem("_query");
		log("Run " + name + " " + method, 4);
		ctx.run(script);
		return rows;
	}

	/**
	 * The columns of a table as SYS_TABLECOLUMNS rows (columnname, systemdatatype, iskey, isreadonly,
	 * description): the attrs (outputs of a procedure) of its script's rsb:info, or for a list (script null)
	 * SYS_TABLECOLUMNS.RSD's rows.
	 */
	public Vector<DataItem> getColumns(String table, String script) throws ServiceException {
		Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
		items.put("_input", new RssItemWrapper(new RssItem(), true));
		if (script == null) {
			items.get("_input").setAttribute("tablename", table);
			return CachingExecutor.columns(this, table, items);
		}
		Vector<DataItem> columns = new Vector<DataItem>();
		Vector attrs = ScriptParser.info(getScript(script), script.toUpperCase().endsWith(".RSB") ? "output" : "attr");
		for (int i = 0; i < attrs.size(); i++) {
			TagInfo attr = (TagInfo) attrs.get(i);
			DataItem c = new RssItemWrapper(new RssItem(), true);
			c.setAttribute("columnname", attr.getAttribute("name").replace("#", ""));
			c.setAttribute("systemdatatype", PlatformSupport.valueOrDefault(attr.getAttribute("xs:type"), "string"));
			c.setAttribute("iskey", PlatformSupport.valueOrDefault(attr.getAttribute("key"), "false"));
			c.setAttribute("isreadonly", PlatformSupport.valueOrDefault(attr.getAttribute("readonly"), "false"));
			c.setAttribute("description", PlatformSupport.valueOrDefault(attr.getAttribute("desc"), PlatformSupport.valueOrDefault(attr.getAttribute("description"), "")));
			c.setAttribute("multiple", "" + attr.getAttribute("name").endsWith("#"));
			columns.add(c);
		}
		return columns;
	}

	private File[] locationFiles() {
		String location = getProperty("location");
		File[] files = location == null ? null : new File(location).listFiles();
		return files == null ? new File[0] : files;
	}
}
