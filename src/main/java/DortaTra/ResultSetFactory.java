package DortaTra;

import java.sql.ResultSetMetaData;
import java.util.Arrays;

/**
 * Makes MemoryResultSets.
 */
class ResultSetFactory {

	/**
	 * @param values the values row after row, a column after another
	 * @param metaData the metadata of the columns; null to describe them by their definitions
	 */
	public static MemoryResultSet create(String[] values, ColumnDefinition[] columns, ResultSetMetaData metaData) {
		MemoryResultSet rs = new MemoryResultSet(columns, metaData == null ? new TableResultSetMetaData(columns, null) : metaData);
		for (int i = 0; i + columns.length <= values.length && columns.length > 0; i += columns.length)
			rs.rows.add(new ResultRow(Arrays.copyOfRange(values, i, i + columns.length), columns));
		return rs;
	}
}
