/*
 * Answers JDBC column-metadata queries from a list of per-column Hashtables in columnMetadata,
 * keyed by names such as COLUMN_NAME, DATA_TYPE and COLUMN_SIZE. Each method turns the 1-based
 * JDBC column index into list position columnIndex - 1. When columnMetadata is null, lookups give
 * null, 0 or false, except getColumnType, which reports VARCHAR. Several flags, such as
 * isSearchable and isWritable, return fixed answers for every column. The constructors only pass
 * their arguments to the base class.
 */
package DortaTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("boxing")
class TableResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData {

	public TableResultSetMetaData(ColumnDefinition[] columns, ConnectionCore connection) {
		super(columns, connection);
	}

	public TableResultSetMetaData(ColumnDefinition[] columns, Hashtable<String, List<DataItem>> cache, QueryInfo query, ConnectionCore connection) throws Exception {
		super(columns, cache, query, connection);
	}

	public TableResultSetMetaData(ColumnDefinition[] columns, List<DataItem> metadataCache, ConnectionCore connection, QueryInfo query) throws Exception {
		super(columns, metadataCache, connection, query);
	}

	public String getCatalogName(int columnIndex) throws SQLException {
		String catalog = null;
		String resultSetStyle = DriverSettings.current.get("ResultsIncludeSchema");
		// The comparison ignores case, and a missing setting takes the fixed-catalog branch. Only
		// "fullschema" reads TABLE_CAT, which stays null when there is no metadata.
		if ((resultSetStyle == null) || !resultSetStyle.toLowerCase().equals("fullschema")) {
			catalog = "CData";
		} else {
			if (columnMetadata != null) {
				// Column 1 reads list entry 0; an index outside the list makes List.get throw
				// IndexOutOfBoundsException.
				Hashtable metadata = columnMetadata.get(columnIndex - 1);
				catalog = (String) metadata.get("TABLE_CAT");
			}
		}
		return catalog;
	}

	public String getColumnClassName(int columnIndex) throws SQLException {
		return null;
	}

	public int getColumnCount() throws SQLException {
		int columnCount = 0;
		if (columnMetadata == null) {
			columnCount = 0;
		} else {
			columnCount = columnMetadata.size();
		}
		return columnCount;
	}

	public int getColumnDisplaySize(int columnIndex) throws SQLException {
		// Display size is whatever getPrecision computes.
		return getPrecision(columnIndex);
	}

	public String getColumnLabel(int columnIndex) throws SQLException {
		String columnLabel = null;
		if (columnMetadata == null) {
			columnLabel = null;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			columnLabel = (String) metadata.get("COLUMN_LABEL");
		}
		return columnLabel;
	}

	public String getColumnName(int columnIndex) throws SQLException {
		String columnName = null;
		if (columnMetadata == null) {
			columnName = null;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			columnName = (String) metadata.get("COLUMN_NAME");
		}
		return columnName;
	}

	public boolean isPrimaryKey(int columnIndex) throws SQLException {
		boolean isPrimary = false;
		if (columnMetadata == null) {
			isPrimary = false;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			isPrimary = false;
			try {
				// A missing ISKEY makes toString throw NullPointerException, which is caught,
				// leaving false.
				isPrimary = PlatformSupport.toBoolean(metadata.get("ISKEY").toString(), false);
			} catch (Exception e) {
			}
		}
		return isPrimary;
	}

	public int getColumnType(int columnIndex) throws SQLException {
		int ret = 0;
		if (columnMetadata == null) {
			ret = Types.VARCHAR;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			// DATA_TYPE must be present and numeric, with no default here. Its int value is what
			// getPrecision matches against the Types constants.
			ret = Integer.valueOf(metadata.get("DATA_TYPE").toString());
		}
		return ret;
	}

	public Hashtable getColumnMetadata(int columnIndex) throws SQLException {
		if (columnMetadata == null) {
			return null;
		} else {
			return columnMetadata.get(columnIndex - 1);
		}
	}

	public String getColumnTypeName(int columnIndex) throws SQLException {
		if (columnMetadata == null) {
			return null;
		}
		Hashtable metadata = columnMetadata.get(columnIndex - 1);
		// TYPE_NAME must be present; a missing value throws NullPointerException.
		return metadata.get("TYPE_NAME").toString();
	}

	public int getPrecision(int columnIndex) throws SQLException {
		int colSize = 0;
		int colType;
		if (columnMetadata == null) {
			return 0;
		}
		int dataTypeIndex = 0;
		colType = getColumnType(columnIndex);
		// Numeric types read NUMERICPRECISION and all others read COLUMN_SIZE; a missing value
		// counts as 0. An INTEGER column with NUMERICPRECISION 10 gives 10, and a VARCHAR column
		// with COLUMN_SIZE 255 gives 255.
		switch (colType) {
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE: {
			// Marks that precision was already read, so the COLUMN_SIZE step below is skipped.
			dataTypeIndex = 1;
			// Do Precision to get size.
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			Object o = metadata.get("NUMERICPRECISION");
			String s = o == null ? "0" : o.toString();
			colSize = Integer.valueOf(s);
			break;
		}
		default:
			dataTypeIndex = 0;
		}

		if (dataTypeIndex == 0) {
			// Do Length to get size.
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			Object o = metadata.get("COLUMN_SIZE");
			String s = o == null ? "0" : o.toString();
			colSize = Integer.valueOf(s);
		}
		return colSize;
	}

	public int getScale(int columnIndex) throws SQLException {
		int ret = 0;
		if (columnMetadata == null) {
			ret = 0;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			// A missing DECIMAL_DIGITS gives scale 0; a non-numeric value throws
			// NumberFormatException.
			Object o = metadata.get("DECIMAL_DIGITS");
			String s = o == null ? "0" : o.toString();
			ret = Integer.valueOf(s);
		}
		return ret;
	}

	public String getSchemaName(int columnIndex) throws SQLException {
		String schema = null;
		if (columnMetadata == null) {
			schema = null;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			schema = (String) metadata.get("TABLE_SCHEM");
		}
		return schema;
	}

	public String getTableName(int columnIndex) throws SQLException {
		String tableName = null;
		if (columnMetadata == null) {
			tableName = null;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			tableName = (String) metadata.get("TABLE_NAME");
		}
		return tableName;
	}

	public boolean isAutoIncrement(int columnIndex) throws SQLException {
		boolean isAuto = false;
		if (columnMetadata == null) {
			isAuto = false;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			Object o = metadata.get("IsAutoIncrement");
			// A missing or empty value gives false, as does a value the conversion rejects, since
			// that exception is caught.
			if ((o != null) && !o.equals("")) {
				isAuto = false;
				try {
					isAuto = PlatformSupport.toBoolean(o.toString(), false);
				} catch (Exception e) {
				}
			} else {
				isAuto = false;
			}
		}
		return isAuto;
	}

	public boolean isCaseSensitive(int columnIndex) throws SQLException {
		// Fixed answers: every column is reported case-sensitive, never currency, searchable,
		// signed or writable.
		return true;
	}

	public boolean isCurrency(int columnIndex) throws SQLException {
		return false;
	}

	public boolean isDefinitelyWritable(int columnIndex) throws SQLException {
		return false;
	}

	public int isNullable(int columnIndex) throws SQLException {
		int ret = 0;
		if (columnMetadata == null) {
			ret = 0;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			// A missing NULLABLE gives 0, which equals ResultSetMetaData.columnNoNulls.
			Object o = metadata.get("NULLABLE");
			String s = o == null ? "0" : o.toString();
			ret = Integer.valueOf(s);
		}
		return ret;
	}

	public boolean isReadOnly(int columnIndex) throws SQLException {
		boolean readonly = false;
		if (columnMetadata == null) {
			readonly = false;
		} else {
			Hashtable metadata = columnMetadata.get(columnIndex - 1);
			Object o = metadata.get("ISREADONLY");
			String s = o == null ? "0" : o.toString();
			// Boolean.valueOf is true only for "true" ignoring case, so the default "0" and values
			// like "1" give false.
			readonly = Boolean.valueOf(s);
		}
		return readonly;
	}

	public boolean isSearchable(int columnIndex) throws SQLException {
		return false;
	}

	public boolean isSigned(int columnIndex) throws SQLException {
		return false;
	}

	public boolean isWritable(int columnIndex) throws SQLException {
		return false;
	}

}
