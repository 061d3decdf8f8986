package DortaTra;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A JDBC connection with one current statement: set the query, bind its values, then execute
 * it (rows) or update (no rows).
 */
class DbConnection {
    private String url;
    Connection connection = null;
    private String query = null;
    private Vector values = new Vector();
    private PreparedStatement statement = null;
    private ResultSet rows = null;

    public DbConnection(String url) {
        this.url = url;
    }

    public void open() throws SQLException {
        connection = DriverManager.getConnection(url);
    }

    public void setQuery(String sql) throws SQLException {
        closeStatement();
        query = sql;
        values.clear();
    }

    public void bind(String value) {
        values.add(value);
    }

    private PreparedStatement prepare() throws SQLException {
        if (statement == null) {
            statement = connection.prepareStatement(query);
        }
        for (int i = 0; i < values.size(); i++) {
            statement.setString(i + 1, (String) values.get(i));
        }
        values.clear();
        return statement;
    }

    public void execute() throws SQLException {
        rows = prepare().executeQuery();
    }

    public int update() throws SQLException {
        return prepare().executeUpdate();
    }

    public boolean next() throws SQLException {
        return rows != null && rows.next();
    }

    public int columnCount() throws SQLException {
        return rows.getMetaData().getColumnCount();
    }

    // Columns count from 0.
    public String columnName(int i) throws SQLException {
        return rows.getMetaData().getColumnLabel(i + 1);
    }

    public String columnValue(int i) throws SQLException {
        return rows.getString(i + 1);
    }

    private void closeStatement() throws SQLException {
        if (statement != null) {
            statement.close();
        }
        statement = null;
        rows = null;
    }

    public void close() throws SQLException {
        if (connection != null) {
            closeStatement();
            connection.close();
            connection = null;
        }
    }
}
