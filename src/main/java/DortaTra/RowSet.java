package DortaTra;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Rows of a result set, with the schema rows (COLUMN_NAME, TYPE_NAME, COLUMN_SIZE, NUMERICPRECISION,
 * NUMERICSCALE, NULLABLE, ISREADONLY, ISKEY) that describe its columns.
 */
class RowSet implements DataSet {
	static class Info {
		List<Hashtable> rows = new Vector<Hashtable>();
	}

	Info info = new Info();
	private ResultSet results;

	RowSet(ResultSet results) throws SQLException {
		this.results = results;
		ResultSetMetaData md = results.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			Hashtable<String, String> row = new Hashtable<String, String>();
			row.put("COLUMN_NAME", md.getColumnName(i));
			row.put("TYPE_NAME", md.getColumnTypeName(i));
			row.put("COLUMN_SIZE", String.valueOf(md.getColumnDisplaySize(i)));
			row.put("NUMERICPRECISION", String.valueOf(md.getPrecision(i)));
			row.put("NUMERICSCALE", String.valueOf(md.getScale(i)));
			row.put("NULLABLE", String.valueOf(md.isNullable(i) != ResultSetMetaData.columnNoNulls));
			row.put("ISREADONLY", String.valueOf(md.isReadOnly(i)));
			if (md instanceof ResultSetMetaDataBase)
				row.put("ISKEY", String.valueOf(((ResultSetMetaDataBase) md).columnMetadata.get(i - 1).get("ISKEY")));
			info.rows.add(row);
		}
	}

	boolean moveNext() throws SQLException {
		return results.next();
	}

	Object getObject(int column) throws SQLException {
		return results.getObject(column);
	}
}
