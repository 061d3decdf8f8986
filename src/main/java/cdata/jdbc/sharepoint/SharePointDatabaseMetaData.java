/*
 * Supplies fixed product-name and version values to JDBC metadata callers; all other metadata
 * behaviour is inherited from the base class, which receives the connection through the
 * constructor.
 */
package cdata.jdbc.sharepoint;

import DortaTra.BaseConnection;
import DortaTra.BaseDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * SharePoint JDBC DatabaseMetaData implementation.
 */

public class SharePointDatabaseMetaData extends BaseDatabaseMetaData implements DatabaseMetaData {
    public SharePointDatabaseMetaData(BaseConnection conn) {
        super(conn);
    }

	@Override
	public String getDatabaseProductName() throws SQLException {
		return "CData JDBC Driver for SharePoint 2015";
	}	

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return "15.0.5816";
	}
	
	/**
	 * The major and minor numbers (15 and 0) must stay consistent with getDriverVersion, which
	 * returns them joined as "15.0".
	 */
	@Override
	public int getDriverMajorVersion() {
		return 15;
	}

	@Override
	public int getDriverMinorVersion() {
		return 0;
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return "15.0";
	}


}
