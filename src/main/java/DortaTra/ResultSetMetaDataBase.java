package DortaTra;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The column metadata of a result set: a Hashtable a column (COLUMN_NAME, COLUMN_LABEL, DATA_TYPE, TYPE_NAME,
 * COLUMN_SIZE, NUMERICPRECISION, DECIMAL_DIGITS, NULLABLE, ISKEY, ISREADONLY, TABLE_CAT/SCHEM/NAME),
 * from the result's columns and, where given, the table's SYS_TABLECOLUMNS rows.
 */
class ResultSetMetaDataBase {
	protected List<Hashtable> columnMetadata = new Vector<Hashtable>();
	protected ConnectionCore connection;

	public ResultSetMetaDataBase(ColumnDefinition[] columns, ConnectionCore connection) {
		this.connection = connection;
		for (int i = 0; i < columns.length; i++)
			columnMetadata.add(describe(columns[i].name, columns[i].type, columns[i].size, null, null));
	}

	/**
	 * @param cache the SYS_TABLECOLUMNS rows by table name
	 */
	public ResultSetMetaDataBase(ColumnDefinition[] columns, Hashtable<String, List<DataItem>> cache, QueryInfo query, ConnectionCore connection) throws Exception {
		this(columns, cache.get(query.table), connection, query);
	}

	/**
	 * @param columns the columns of the result; null for every column of the table
	 */
	public ResultSetMetaDataBase(ColumnDefinition[] columns, List<DataItem> metadataCache, ConnectionCore connection, QueryInfo query) throws Exception {
		this.connection = connection;
		if (columns == null) {
			for (DataItem item : metadataCache)
				columnMetadata.add(describe(item.getAttribute("columnname"), null, 0, item, query));
			return;
		}
		for (int i = 0; i < columns.length; i++) {
			DataItem found = null;
			for (int j = 0; metadataCache != null && j < metadataCache.size() && found == null; j++)
				if (columns[i].name.equalsIgnoreCase(metadataCache.get(j).getAttribute("columnname")))
					found = metadataCache.get(j);
			columnMetadata.add(describe(columns[i].name, columns[i].type, columns[i].size, found, query));
			columnMetadata.get(i).put("COLUMN_LABEL", columns[i].label);
		}
	}

	/** The java.sql.Types code of a type name: a script's xs:type (string, int, long, datetime, bool) or a JDBC type name. */
	static int sqlType(String typeName) {
		String t = typeName == null ? "string" : typeName.toLowerCase();
		if (t.equals("string"))
			return Types.VARCHAR;
		if (t.equals("int"))
			return Types.INTEGER;
		if (t.equals("long"))
			return Types.BIGINT;
		if (t.equals("datetime"))
			return Types.TIMESTAMP;
		if (t.equals("bool"))
			return Types.BOOLEAN;
		try {
			return JDBCType.valueOf(t.toUpperCase()).getVendorTypeNumber();
		} catch (IllegalArgumentException ex) {
			return Types.VARCHAR;
		}
	}

	/** The default size of a type: the digits of a number, the characters of a text or date. */
	static int defaultSize(int sqlType) {
		switch (sqlType) {
		case Types.BOOLEAN: case Types.BIT: return 1;
		case Types.SMALLINT: return 5;
		case Types.INTEGER: return 10;
		case Types.BIGINT: return 19;
		case Types.REAL: return 7;
		case Types.FLOAT: case Types.DOUBLE: return 15;
		case Types.DECIMAL: case Types.NUMERIC: return 38;
		case Types.DATE: return 10;
		case Types.TIME: return 8;
		case Types.TIMESTAMP: return 23;
		default: return 2000;
		}
	}

	static Hashtable describe(String name, String type, int size, DataItem item, QueryInfo query) {
		boolean key = false, readOnly = false;
		if (item != null) {
			if (item.getAttribute("systemdatatype") != null)
				type = item.getAttribute("systemdatatype");
			if (item.getAttribute("columnsize") != null)
				size = Integer.parseInt(item.getAttribute("columnsize"));
			key = PlatformSupport.toBoolean(item.getAttribute("iskey"), false);
			readOnly = PlatformSupport.toBoolean(item.getAttribute("isreadonly"), false);
		}
		int dataType = sqlType(type);
		if (size <= 0)
			size = defaultSize(dataType);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("COLUMN_NAME", name);
		h.put("COLUMN_LABEL", name);
		h.put("DATA_TYPE", dataType);
		h.put("TYPE_NAME", JDBCType.valueOf(dataType).getName());
		h.put("COLUMN_SIZE", size);
		h.put("NUMERICPRECISION", size);
		h.put("DECIMAL_DIGITS", dataType == Types.DOUBLE || dataType == Types.FLOAT ? 15 : dataType == Types.REAL ? 7 : 0);
		h.put("NULLABLE", key ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable);
		h.put("ISKEY", String.valueOf(key));
		h.put("ISREADONLY", String.valueOf(readOnly));
		h.put("TABLE_CAT", "CData");
		h.put("TABLE_SCHEM", "SharePoint");
		if (query != null && query.table != null)
			h.put("TABLE_NAME", query.table);
		return h;
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		if (type.isInstance(this))
			return type.cast(this);
		throw new SQLException("Not a wrapper for " + type.getName() + ".");
	}

	public boolean isWrapperFor(Class<?> type) {
		return type.isInstance(this);
	}
}
