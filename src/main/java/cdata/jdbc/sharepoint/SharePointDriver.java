package cdata.jdbc.sharepoint;

import DortaTra.ConnectionCore;
import DortaTra.SharePointMetadata;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The SharePoint JDBC driver: opens jdbc:sharepoint:Name=Value;... URLs. The names are those of
 * SharePointMetadata's connection properties, spaces dropped and case ignored; Properties give more.
 */
public class SharePointDriver implements Driver {
	private static final String PREFIX = "jdbc:sharepoint:";

	static {
		try {
			DriverManager.registerDriver(new SharePointDriver());
		} catch (SQLException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		return new SharePointConnection(new ConnectionCore(parse(url, info)));
	}

	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		Hashtable<String, String> values = parse(acceptsURL(url) ? url : PREFIX, info);
		Vector<DriverPropertyInfo> list = new Vector<DriverPropertyInfo>();
		ResultSet rs = SharePointMetadata.getConnectionProperties();
		while (rs.next()) {
			String name = rs.getString("NAME").replace(" ", "");
			DriverPropertyInfo p = new DriverPropertyInfo(name, values.get(name.toLowerCase()));
			p.description = rs.getString("DESCRIPTION");
			if (rs.getString("VALUES").length() > 0)
				p.choices = rs.getString("VALUES").split(",");
			list.add(p);
		}
		return list.toArray(new DriverPropertyInfo[list.size()]);
	}

	/**
	 * The connection properties by lower-case name without spaces: the URL's pairs, then the
	 * Properties, then the defaults. A name the driver does not know in the URL, a value that is
	 * not among a property's values, or a Boolean that is not true or false is an error.
	 */
	static Hashtable<String, String> parse(String url, Properties info) throws SQLException {
		Hashtable<String, String> given = new Hashtable<String, String>();
		for (String pair : url.substring(PREFIX.length()).split(";")) {
			if (pair.trim().length() == 0)
				continue;
			int eq = pair.indexOf('=');
			if (eq < 0)
				throw new SQLException("The connection string part [" + pair + "] is not Name=Value.", "08001");
			given.put(pair.substring(0, eq).replace(" ", "").toLowerCase(), pair.substring(eq + 1).trim());
		}
		Hashtable<String, String> extra = new Hashtable<String, String>();
		if (info != null)
			for (String name : info.stringPropertyNames())
				extra.put(name.replace(" ", "").toLowerCase(), info.getProperty(name));
		Hashtable<String, String> props = new Hashtable<String, String>();
		ResultSet rs = SharePointMetadata.getConnectionProperties();
		while (rs.next()) {
			String name = rs.getString("NAME"), key = name.replace(" ", "").toLowerCase();
			String value = given.containsKey(key) ? given.remove(key) : extra.get(key);
			if (value == null)
				value = rs.getString("DEFAULT");
			else
				check(name, value, rs.getString("TYPE"), rs.getString("VALUES"));
			if (value.length() > 0)
				props.put(key, value);
		}
		if (!given.isEmpty())
			throw new SQLException("Unknown connection property: " + given.keys().nextElement() + ".", "08001");
		return props;
	}

	private static void check(String name, String value, String type, String values) throws SQLException {
		boolean valid = type.equals("Boolean") ? value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")
				: values.length() == 0 || ("," + values.toLowerCase() + ",").contains("," + value.toLowerCase() + ",");
		if (!valid)
			throw new SQLException("The value [" + value + "] of the connection property " + name + " is not valid; "
					+ (values.length() > 0 ? "it is one of " + values : "it is true or false") + ".", "08001");
	}

	public int getMajorVersion() {
		return 15;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("The driver logs to the Logfile connection property.");
	}
}
