package DortaTra;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Opens SQLite databases and builds the statements of the cache tables (all columns text).
 */
class DbUtil {

    public static DbConnection openConnection(String path) throws SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        // a JDBC URL (Cache Connection, its driver loaded by the caller) or the path of a SQLite file
        DbConnection conn = new DbConnection(path.startsWith("jdbc:") ? path : "jdbc:sqlite:" + path);
        conn.open();
        return conn;
    }

    // The work on a connection is one transaction, committed when it is closed.
    public static void prepareConnection(DbConnection conn) throws SQLException {
        conn.connection.setAutoCommit(false);
    }

    public static void closeConnection(DbConnection conn) {
        if (conn == null || conn.connection == null) return;
        try {
            if (!conn.connection.getAutoCommit()) conn.connection.commit();
            conn.close();
        } catch (SQLException e) {
            // the connection is gone already
        }
    }

    public static boolean tableExists(DbConnection conn, String table) throws SQLException {
        ResultSet tables = conn.connection.getMetaData().getTables(null, null, table, null);
        try {
            return tables.next();
        } finally {
            tables.close();
        }
    }

    // A table is written afresh: the old one is dropped.
    public static void prepareTable(DbConnection conn, String table) throws SQLException {
        conn.setQuery("DROP TABLE IF EXISTS " + quote(table));
        conn.update();
    }

    public static void createTable(DbConnection conn, Vector columns, String table) throws SQLException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quote((String) columns.get(i))).append(" TEXT");
        }
        conn.setQuery(sql.append(")").toString());
        conn.update();
    }

    public static String selectQuery(String table, String where) {
        return "SELECT * FROM " + quote(table) + (where == null ? "" : " WHERE " + where);
    }

    public static String insertQuery(String table, Vector columns) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            names.append(i > 0 ? ", " : "").append(quote((String) columns.get(i)));
            marks.append(i > 0 ? ", ?" : "?");
        }
        return "INSERT INTO " + quote(table) + " (" + names + ") VALUES (" + marks + ")";
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
