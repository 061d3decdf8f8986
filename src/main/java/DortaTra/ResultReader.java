package DortaTra;

/**
 * Reads a result for the wire: its column definitions, then its rows value by value.
 */
interface ResultReader {
	int getCount();

	void fillColumnInfo(int index, ColumnInfo columnInfo) throws DataException;

	boolean next();

	Object getValue(int ordinal) throws DataException;

	ResultTable getResult() throws DataException;
}
