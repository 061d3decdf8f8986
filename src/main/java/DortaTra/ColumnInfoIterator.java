/*
 * Adapts a RowSet to the ResultReader interface. Column metadata comes from the row set's info
 * rows, one Hashtable per column, which fillColumnInfo turns into ColumnInfo fields. next and
 * getValue walk the data rows, and getResult parses the command's result spec. The constructor
 * rejects any DataSet that is not a RowSet with error code 20, and the other checked failures are
 * also reported as DataException code 20.
 */
package DortaTra;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

class ColumnInfoIterator implements ResultReader {
	/**
	 * Refers to the row set's own info rows; getCount and fillColumnInfo index into this list.
	 */
	private List<Hashtable> columnRows;
	private RowSet resultSet;
	private Command command;
	private long sessionId;

	public ColumnInfoIterator(Command command, DataSet resultSet, long sessionId) throws DataException {
		if (!(resultSet instanceof RowSet)) {
			throw new DataException(20, Messages.NOT_ROWSET);
		}
		this.command = command;
		this.resultSet = (RowSet) resultSet;
		this.columnRows = this.resultSet.info.rows;
		this.sessionId = sessionId;
	}

	public int getCount() {
		return columnRows.size();
	}

	public void fillColumnInfo(int index, ColumnInfo columnInfo) throws DataException {
		Hashtable columnData = columnRows.get(index);
		try {
			String baseColumn = (String) columnData.get( "BASE_COLUMN_NAME" );
			// The name is blanked when the upper-cased COLUMN_NAME starts with BASE_COLUMN_NAME as
			// given; for example "orderid" with base "ORDER" becomes "ORDERID", a match, so the
			// name is empty, while base "order" does not match.
			if( baseColumn != null && !PlatformSupport.isNullOrEmpty( baseColumn ) && ((String) columnData.get( "COLUMN_NAME" )).toUpperCase().startsWith( baseColumn ) ) {
				columnInfo.name = "";
			} else {
				columnInfo.name = (String) columnData.get("COLUMN_NAME");
			}
			String typeName = (String) columnData.get("TYPE_NAME");
			// Absent values take the defaults passed in: size 2000, precision keeps the
			// ColumnInfo's current value, scale 0 and nullable true.
			int maxLength = PlatformSupport.toInt((String) columnData.get("COLUMN_SIZE"), 2000 );
			byte precision = (byte) PlatformSupport.toInt((String) columnData.get("NUMERICPRECISION"), columnInfo.precision );
			byte scale = (byte) PlatformSupport.toInt((String) columnData.get("NUMERICSCALE"), 0 );
			boolean nullable = PlatformSupport.toBoolean((String) columnData.get("NULLABLE"), true );
			SqlType sqlType = SqlTypes.fromTypeName( typeName, sessionId, maxLength, precision, scale, nullable );
			columnInfo.dataType = sqlType.type;
			columnInfo.precision = (int) sqlType.precision;
			columnInfo.typeFlags = sqlType.flags;
			columnInfo.typeSize = sqlType.size;
			columnInfo.nullable = nullable;
			// Read-only and key flags default to false when the metadata lacks them.
			columnInfo.readOnly = PlatformSupport.toBoolean((String) columnData.get("ISREADONLY"), false );
			columnInfo.key = PlatformSupport.toBoolean((String) columnData.get("ISKEY"), false );
		} catch (ServiceException e) {
			throw new DataException(20, ProcessException.messageOf(e));
		}
	}

	public boolean next() {
		try {
			// Any exception while moving is treated as the end of the rows.
			return this.resultSet.moveNext();
		} catch (Exception e) {
			return false;
		}
	}

	public Object getValue(int ordinal) throws DataException {
		try {
			// Ordinals are zero-based here and one-based in the row set, so ordinal 0 reads column
			// 1.
			return this.resultSet.getObject(ordinal + 1);
		} catch (SQLException e) {
			throw new DataException(20, ProcessException.messageOf(e));
		}
	}

	public ResultTable getResult() throws DataException {
		// Without a command or result spec, an empty ResultTable is returned instead of null.
		if (this.command != null && this.command.resultSpec != null) {
			try {
				return ResultParser.parse(this.command.resultSpec);
			} catch (Exception e) {
				throw new DataException( 20, ProcessException.messageOf(e) );
			}
		}
		return new ResultTable();
	}
}
