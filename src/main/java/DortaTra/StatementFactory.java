package DortaTra;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Makes the statements of a connection; the connection has checked the runtime key before.
 */
public class StatementFactory {

	public static Statement createStatement(BaseConnection connection) {
		return new JdbcStatement(connection, null);
	}

	public static PreparedStatement prepareStatement(String sql, BaseConnection connection) {
		return new JdbcCallableStatement(connection, sql);
	}

	public static CallableStatement prepareCall(String sql, BaseConnection connection) {
		return new JdbcCallableStatement(connection, sql);
	}
}
