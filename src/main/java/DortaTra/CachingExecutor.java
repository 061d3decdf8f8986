package DortaTra;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The caching of a connection's SQL. CACHE [SCHEMA CACHE | MAX CONNECTIONS n] SELECT ... copies the
 * columns of the table and the rows the SELECT gets (SCHEMA CACHE: the columns only) into the cache
 * database; with Auto Cache a SELECT also stores the rows it gets; with Offline a SELECT is answered
 * from the cache database; with Query Cache=N the same query within N seconds is answered from memory.
 * The cache database is the SQLite file of Cache Location, or the JDBC URL of Cache Connection with
 * the driver class of Cache Driver; a table's rows are its table there, its columns sys_tablecolumns_TABLE.
 */
class CachingExecutor extends ScriptExecutor {
	private LruCache<String, Map.Entry<Long, MemoryResultSet>> queries = new LruCache<String, Map.Entry<Long, MemoryResultSet>>();
	private boolean caching;
	private int cached;

	public Object execute(String sql, Vector<Object> parameters, ConnectionCore core) throws SQLException {
		int seconds = PlatformSupport.toInt(core.getProperty("querycache"), 0);
		String key = sql + parameters;
		try {
			SqlParser parser = new SqlParser(sql);
			if (parser.peek().equals("CACHE"))
				return cache(parser, sql, parameters, core);
			if (seconds > 0 && queries.containsKey(key) && System.currentTimeMillis() - queries.get(key).getKey() < seconds * 1000L)
				return copy(queries.get(key).getValue());
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage(), "HY000", ex);
		}
		Object result = super.execute(sql, parameters, core);
		if (seconds > 0 && result instanceof MemoryResultSet && ((MemoryResultSet) result).updateCount < 0)
			queries.put(key, new AbstractMap.SimpleEntry<Long, MemoryResultSet>(System.currentTimeMillis(), copy((MemoryResultSet) result)));
		return result;
	}

	// a result set of its own over the same rows
	private static MemoryResultSet copy(MemoryResultSet rs) throws SQLException {
		MemoryResultSet copy = new MemoryResultSet(rs.columns, rs.getMetaData());
		copy.rows = rs.rows;
		return copy;
	}

	/** CACHE: answers the number of rows cached. */
	private Object cache(SqlParser parser, String sql, Vector<Object> parameters, ConnectionCore core) throws Exception {
		parser.next();
		CacheStatementParser options = parser.peek().equals("SELECT") ? new CacheStatementParser() : new CacheStatementParser(parser);
		String select = sql.substring(parser.peek().pos);
		SqlNode s = SqlParser.parse(select);
		if (!(s instanceof SelectStatement))
			throw new SQLException("CACHE takes a SELECT statement.", "42000");
		String table = ((SelectStatement) s).tableName;
		String file = core.getScript(table.toUpperCase() + ".RSD") == null ? null : table.toUpperCase() + ".RSD";
		store(core, "sys_tablecolumns_" + table, core.getColumns(table, file));
		if (options.schemaOnly)
			return 0;
		caching = true;
		cached = 0;
		try {
			super.execute(select, parameters, core);
		} finally {
			caching = false;
		}
		return cached;
	}

	protected Vector<DataItem> rows(String file, Hashtable<String, DataItem> items, int limit, ConnectionCore core) throws ServiceException {
		String table = file.equals("SYS_DATA.RSD") ? items.get("_input").getAttribute("table") : file.substring(0, file.length() - 4);
		if (PlatformSupport.toBoolean(core.getProperty("offline"), false))
			return load(core, table);
		Vector<DataItem> rows = super.rows(file, items, limit, core);
		if (caching || PlatformSupport.toBoolean(core.getProperty("autocache"), false)) {
			store(core, table, rows);
			cached = rows.size();
		}
		return rows;
	}

	/**
	 * The columns of a list (SYS_TABLECOLUMNS.RSD's rows): with Offline read from the cache database; with
	 * Cache Metadata kept in memory (and in the cache database when there is one) and reused.
	 */
	static Vector<DataItem> columns(ConnectionCore core, String table, Hashtable<String, DataItem> items) throws ServiceException {
		String key = "sys_tablecolumns_" + table.toLowerCase();
		boolean keep = PlatformSupport.toBoolean(core.getProperty("cachemetadata"), false);
		boolean stored = !PlatformSupport.isNullOrEmpty(core.getProperty("cachelocation")) || !PlatformSupport.isNullOrEmpty(core.getProperty("cacheconnection"));
		Vector<DataItem> columns = keep ? core.metadata.get(key) : null;
		if (columns == null && (stored && keep || PlatformSupport.toBoolean(core.getProperty("offline"), false))) {
			columns = load(core, key);
			if (columns.isEmpty() && PlatformSupport.toBoolean(core.getProperty("offline"), false))
				throw new ServiceException("Offline", "The table " + table + " is not in the cache.");
		}
		if (columns == null || columns.isEmpty()) {
			columns = core.runScript("SYS_TABLECOLUMNS.RSD", "GET", items);
			if (keep && stored)
				store(core, key, columns);
		}
		if (keep)
			core.metadata.put(key, columns);
		return columns;
	}

	/** The cache database: the JDBC URL of Cache Connection (its Cache Driver loaded) or the file of Cache Location. */
	static String database(ConnectionCore core) throws ServiceException {
		String url = core.getProperty("cacheconnection"), driver = core.getProperty("cachedriver");
		if (PlatformSupport.isNullOrEmpty(url)) {
			url = core.getProperty("cachelocation");
		} else if (!PlatformSupport.isNullOrEmpty(driver)) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException ex) {
				throw new ServiceException("Cache Driver", "Cannot find the JDBC driver " + driver + ".");
			}
		}
		if (PlatformSupport.isNullOrEmpty(url))
			throw new ServiceException("Cache Location", "No cache database: set Cache Location or Cache Connection.");
		return url;
	}

	/** Replaces a table of the cache database by the rows; the first names every column a row has. */
	static void store(ConnectionCore core, String table, Vector<DataItem> rows) throws ServiceException {
		Vector<RssItem> items = new Vector<RssItem>();
		items.add(new RssItem());
		for (DataItem row : rows)
			items.add(((RssItemWrapper) row).getItem());
		if (rows.size() > 1) {
			RssItem first = new RssItem();
			first.merge(items.get(1));
			for (RssItem row : items)
				for (String name : row.getAttributeNames(null, false))
					if (first.findIndex(name) < 0)
						first.setValue(name, null);
			items.set(1, first);
		}
		CacheStore.storeCache(new CacheContext(), items, database(core), table.toLowerCase());
	}

	static Vector<DataItem> load(ConnectionCore core, String table) throws ServiceException {
		CacheContext cx = new CacheContext();
		CacheStore.loadCache(cx, database(core), table.toLowerCase());
		Vector<DataItem> rows = new Vector<DataItem>();
		for (RssItem item : cx.items)
			rows.add(new RssItemWrapper(item, true));
		return rows;
	}
}
