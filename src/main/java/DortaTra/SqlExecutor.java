package DortaTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Runs the SQL of a statement: parses it and runs the table or procedure script it names.
 * The SQL layer implements it; ConnectionCore.executor holds the one a connection uses.
 */
public interface SqlExecutor {
	/**
	 * @param parameters the values of the ? parameters, in order
	 * @return the rows (a MemoryResultSet), or the update count (an Integer, or a MemoryResultSet
	 *         of the generated keys whose updateCount is set)
	 */
	Object execute(String sql, Vector<Object> parameters, ConnectionCore connection) throws SQLException;
}
