package DortaTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Opens SQLite databases and builds the statements of the cache tables (all columns text).
 */
class DbUtil {

    public static DbConnection openConnection(String path) throws SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        DbConnection conn = new DbConnection("jdbc:sqlite:" + path);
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
        conn.setQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?");
        conn.bind(table);
        conn.execute();
        return conn.next();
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
