/*
 * Loads and saves a cache context to a database through DbConnection and DbUtil. Loading fills the
 * context's meta attributes from the meta table and its namespace rows, then turns each row of
 * either the named table or the default data table into a new item. Storing treats element 0 of
 * the items vector as meta and elements from 1 on as items; with a table name only the items go
 * into that table, otherwise the meta, data and namespace tables are prepared and all are written.
 * Column lists come from getKeys, which splits multi-valued attributes into numbered columns, and
 * writeValues binds values in that same column order. SQL and driver-loading errors are turned
 * into ServiceException, and the connection is closed on every exit.
 */
package DortaTra;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Used to read from / write the cache to a database.
 */
class CacheStore {

    private static final String CACHE_SOURCE = "rsb:cache";
    private static final String META_TABLE = "meta";
    private static final String DATA_TABLE = "data";
    private static final String NAMESPACE_TABLE = "namespace";
    private static final String META_TYPE = "meta";
    private static final String ITEM_TYPE = "item";
    private static final String TYPE_COLUMN = "type";
    private static final String PREFIX_COLUMN = "prefix";
    private static final String XNAMESPACE_COLUMN = "xnamespace";

    /**
     * Meta is read before any items. Items come from the named table only when the name is
     * non-empty and that table exists; otherwise the default data table is used if it exists, so
     * loading can leave the context with meta only, or with nothing.
     */
    public static void loadCache (CacheContext cx, String path, String tableName) throws ServiceException {
        DbConnection conn = null;
        try {
            conn = DbUtil.openConnection(path);
            DbUtil.prepareConnection(conn);
            if (DbUtil.tableExists(conn, META_TABLE)) {
                readMeta(conn, cx);
            }
            if (tableName != null && tableName.length() > 0 && DbUtil.tableExists(conn, tableName)) {
                readItems(conn, cx, tableName);
            } else {
                if (DbUtil.tableExists(conn, DATA_TABLE)) {
                    readItems(conn, cx, null);
                }
            }
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        } catch (ClassNotFoundException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot find the sqlite jdbc driver");
        } finally {
            DbUtil.closeConnection(conn);
        }
    }

    /**
     * Returns without touching the database when the path or the items vector is empty. The first
     * element must be an Attributes holding the meta values, because the cast on the meta write
     * fails otherwise.
     */
    public static void storeCache(CacheContext cx, Vector items, String path, String tableName) throws ServiceException {
        if (path == null || path.length() <= 0) return;
        if (items == null || items.size() < 1) return;
        DbConnection conn = null;
        try {
            conn = DbUtil.openConnection(path);
            DbUtil.prepareConnection(conn);
            // With a table name, neither meta nor namespace rows are written; only the items go
            // into that table.
            if (tableName != null && tableName.length() != 0) {
                DbUtil.prepareTable(conn, tableName);
                writeItems(conn, items, tableName);
            } else {
                DbUtil.prepareTable(conn, META_TABLE);
                DbUtil.prepareTable(conn, DATA_TABLE);
                DbUtil.prepareTable(conn, NAMESPACE_TABLE);
                writeMeta(conn, (Attributes)items.elementAt(0));
                writeItems(conn, items, null);
            }
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        } catch (ClassNotFoundException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot find the sqlite jdbc driver");
        } finally {
            DbUtil.closeConnection(conn);
        }
    }

    /**
     * Selects the namespace rows whose type column equals the given type and passes each row's
     * prefix and xnamespace to addNamespace; other columns are ignored. If a row has no such
     * column, the matching name or value stays null.
     */
    private static void readNamespace (DbConnection conn, Attributes attr, String type) throws ServiceException {
        try {
            conn.setQuery(DbUtil.selectQuery(NAMESPACE_TABLE, TYPE_COLUMN + "= '" + type + "'"));
            conn.execute();
            while (conn.next()) {
                int count = conn.columnCount();
                String name = null;
                String value = null;
                for (int j=0; j<count; j++) {
                    if (conn.columnName(j).equals(PREFIX_COLUMN)) {
                        name = conn.columnValue(j);
                    } else if (conn.columnName(j).equals(XNAMESPACE_COLUMN)) {
                        value = conn.columnValue(j);
                    }
                }
                attr.addNamespace(name, value);
            }
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        }
    }

    /**
     * Each result row becomes a fresh item from cx.newItem(): every non-null column is copied by
     * name, then the item is handed to the context and cleared. A failure while clearing is
     * ignored, so one item cannot stop the loop.
     */
    private static void readItems (DbConnection conn, CacheContext cx, String tableName) throws ServiceException {
        try {
            String query = DbUtil.selectQuery((tableName == null || tableName.length() <= 0) ? DATA_TABLE : tableName, null);
            boolean readNamespace = false;
            conn.setQuery(query);
            conn.execute();
            while (conn.next()) {
                Attributes attr = cx.newItem();
                // Namespace rows of the item type are read only once, into the first item. Because
                // that read replaces the connection's current query, the item query is run again
                // and moved to its first row before the columns are copied.
                if (!readNamespace) {
                    if (DbUtil.tableExists(conn, NAMESPACE_TABLE)) readNamespace(conn, attr, ITEM_TYPE);
                    readNamespace = true;
                    conn.setQuery(query); conn.execute(); conn.next(); // the namespace query took the connection: back to the first row
                }
                int count = conn.columnCount();
                for (int j=0; j<count; j++) {
                    String rv = conn.columnValue(j);
                    if (rv != null) attr.setValue(conn.columnName(j), rv);
                }
                cx.addItem(attr);
                try {
                    attr.clear(null);
                } catch (ServiceException se) {
                    // ignore
                }
            }
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        }
    }

    /**
     * Adds the meta-type namespace rows to the context's meta attributes first, then copies the
     * non-null columns of the meta table's first row only. The result of next() is not checked.
     */
    private static void readMeta (DbConnection conn, CacheContext cx) throws ServiceException {
        Attributes attr = cx.getMeta();
        try {
            if (DbUtil.tableExists(conn, NAMESPACE_TABLE)) {
                readNamespace(conn, attr, META_TYPE);
            }
            conn.setQuery(DbUtil.selectQuery(META_TABLE, null));
            conn.execute();
            conn.next();
            int count = conn.columnCount();
            for (int j=0; j<count; j++) {
                String rv = conn.columnValue(j);
                if (rv != null) attr.setValue(conn.columnName(j), rv);
            }
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        }
    }

    /**
     * Creates the namespace table if it is missing and inserts one row per entry of attr.asMap().
     * Each row holds the type, the map key as the prefix and the map value as the namespace.
     */
    private static void writeNamespace (DbConnection conn, Attributes attr, String type) throws ServiceException {
        Vector columns = defaultNamespaceColumns();
        if (columns != null && columns.size() > 0) {
            try {
                if (!DbUtil.tableExists(conn, NAMESPACE_TABLE)) {
                    // create the table
                    DbUtil.createTable(conn, columns, NAMESPACE_TABLE);
                }
                conn.setQuery(DbUtil.insertQuery(NAMESPACE_TABLE, columns));
                HashMap ns = attr.asMap();
                for (Enumeration e = HashMapUtil.keys(ns); e.hasMoreElements(); ) {
                    String key = (String)e.nextElement();
                    String value = (String)ns.get(key);
                    // The bind order must follow defaultNamespaceColumns: type, then prefix, then
                    // xnamespace.
                    conn.bind(type);
                    conn.bind(key);
                    conn.bind(value);
                    conn.update();
                }
            } catch (SQLException e) {
                throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
            }
        }
    }

    /**
     * Columns are taken only from the item at index 1, and every later item is bound against that
     * same list. Index 0 is skipped because it holds the meta values. If the vector has fewer than
     * two elements, or the first item has no keys, nothing is written.
     */
    private static void writeItems (DbConnection conn, Vector items, String tableName) throws ServiceException {
        String tbl_name = (tableName != null && tableName.length() != 0) ? tableName : DATA_TABLE;
        if (items == null || items.size() < 2) return;
        Attributes attr = (Attributes)items.elementAt(1);
        Vector columns = getKeys(attr);
        if (columns == null || columns.size() <= 0) return;
        try {
            DbUtil.createTable(conn, columns, tbl_name);
            // Item namespace rows are written only for the default data table.
            if (tableName == null || tableName.length() == 0) writeNamespace(conn, attr, ITEM_TYPE);
            conn.setQuery(DbUtil.insertQuery(tbl_name, columns));
            // Example: a vector of three elements inserts two rows, from indices 1 and 2.
            for (int i=1; i<items.size(); i++) {
                attr = (Attributes)items.elementAt(i);
                writeValues(conn, attr, columns);
                conn.update();
            }
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        }
    }

    /**
     * Stamps rsb:cached_date with the current time in GMT, then creates the meta table, writes the
     * meta namespace rows and inserts one row. If the meta attributes have no keys, it returns
     * early and no date is stamped.
     */
    private static void writeMeta (DbConnection conn, Attributes attr) throws ServiceException {
        Vector columns = getKeys(attr);
        if (columns == null || columns.size() <= 0) return;
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        attr.setValue("rsb:cached_date", gmt.format(new Date()));
        // The keys are read again after the date is added, so the new date column is part of the
        // table and the insert.
        columns = getKeys(attr);
        try {
            DbUtil.createTable(conn, columns, META_TABLE);
            writeNamespace(conn, attr, META_TYPE);
            conn.setQuery(DbUtil.insertQuery(META_TABLE, columns));
            writeValues(conn, attr, columns);
            conn.update();
        } catch (SQLException e) {
            throw new ServiceException(CACHE_SOURCE, "Cannot open the database connection.");
        }
    }

    /**
     * This column order fixes the bind order used in writeNamespace.
     */
    private static Vector defaultNamespaceColumns () {
        Vector columns = new Vector();
        columns.add(TYPE_COLUMN);
        columns.add(PREFIX_COLUMN);
        columns.add(XNAMESPACE_COLUMN);
        return columns;
    }

    public static Vector getKeys (Attributes attr) {
        return getExpandedKeys(attr, true);
    }

    /**
     * When getMultiples is set, each key with more than one value is replaced in place by key#1 to
     * key#count. Example: [a, b] where b has 3 values becomes [a, b#1, b#2, b#3]; at i=1, b is
     * removed, the three inserts leave i at 4, i-- makes it 3, and the loop's i++ ends at size 4.
     * An exception on a key leaves that key as it is and moves on.
     */
    public static Vector getExpandedKeys (Attributes attr, boolean getMultiples) {
        Vector keys = attr.getAttributeNames(null, false);
        for (int i = 0; i < keys.size(); i++) {
            try {
                String key = (String)keys.get(i);
                if (getMultiples) {
                    int count = attr.countValues(key);
                    if (count > 1) {
                        keys.removeElementAt(i);
                        for (int j=1; j<=count; j++) {
                            keys.insertElementAt(key + "#" + j, i++);
                        }
                        i--;
                    }
                }
            } catch (Exception bounds) {
                continue;
            }
        }
        return keys;
    }

    public static void writeValues (DbConnection conn, Attributes attr, Vector columns) throws ServiceException {
        writeDelimited(conn, attr, columns, ",");
    }

    /**
     * Binds one value per column, in column order. A name with zero or one value is bound through
     * getValue. A name with several values is joined with delim using 1-based getValueAt, so the
     * values x and y with "," bind "x,y".
     */
    public static void writeDelimited (DbConnection conn, Attributes attr, Vector columns, String delim) throws ServiceException {
        for (int i=0; i<columns.size(); i++) {
            String name = (String)columns.elementAt(i);
            int count = attr.countValues(name);
            String val = "";
            if (count <= 1) {
                val = attr.getValue(name);
            } else {
                for (int j=0; j<count; j++) {
                    if (j > 0) val += delim;
                    val += attr.getValueAt(name, false, j + 1);
                }
            }
            conn.bind(val);
        }
    }
    
}
