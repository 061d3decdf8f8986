package cdata.jdbc.sharepoint;

import DortaTra.ConnectionCore;
import DortaTra.BaseConnection;
import DortaTra.StatementFactory;
import DortaTra.RuntimeKeyChecks;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SharePoint JDBC Connection implementation.
 */

public class SharePointConnection extends BaseConnection implements Connection {
	public SharePointConnection(ConnectionCore connCore) {
		super(connCore);
	}

	/**
	 * Creates a Statement object for sending SQL statements to the database.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// Result set options are validated before the runtime key check, so an unsupported type,
		// concurrency or holdability fails without reading the "rtk" property.
		checkResultSetOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
		ConnectionCore internalConnection = this.internalConnection;
		int[] status = new int[1];
		String runtimeKey = internalConnection.getProperty("rtk");
		// createStatement, prepareStatement and prepareCall repeat this same check with 13 and
		// this class, so a change to one must be mirrored in the other two.
		RuntimeKeyChecks.checkRuntimeKey(13, getClass(), runtimeKey, status);
		// The flag is cleared after every check, each time a statement is created.
		internalConnection.hasCheckedForExpiredRuntimeKey = false;
		return StatementFactory.createStatement(this);
	}

	/**
	 * Gets metadata about this Connection's database
	 *
	 * @return a DatabaseMetaData object for this Connection's database.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		// A new metadata object is built on every call; none is cached on the connection.
		return new SharePointDatabaseMetaData(this);
	}

	/**
	 * Creates a PreparedStatement object for sending parameterized SQL statements
	 * to the database.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		ConnectionCore internalConnection = this.internalConnection;
		int[] status = new int[1];
		String runtimeKey = internalConnection.getProperty("rtk");
		RuntimeKeyChecks.checkRuntimeKey(13, getClass(), runtimeKey, status);
		internalConnection.hasCheckedForExpiredRuntimeKey = false;
		// The full SQL text is logged at level 5, including any literal values written into it.
		this.internalConnection.log("PrepareStatement: [" + sql + "]", 5);
		return StatementFactory.prepareStatement(sql, this);
	}

	/**
	 * Creates a CallableStatement object for calling database stored procedures.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		ConnectionCore internalConnection = this.internalConnection;
		int[] status = new int[1];
		String runtimeKey = internalConnection.getProperty("rtk");
		RuntimeKeyChecks.checkRuntimeKey(13, getClass(), runtimeKey, status);
		internalConnection.hasCheckedForExpiredRuntimeKey = false;
		this.internalConnection.log("PrepareCall: [" + sql + "]", 5);
		return StatementFactory.prepareCall(sql, this);
	}

}
