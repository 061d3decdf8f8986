package DortaTra;

/**
 * A row of a MemoryResultSet: its values by column, found by index or by name (case ignored).
 */
class ResultRow {
	String[] values;
	private ColumnDefinition[] columns;

	ResultRow(String[] values, ColumnDefinition[] columns) {
		this.values = values;
		this.columns = columns;
	}

	public String getString(String name) throws ServiceException {
		for (int i = 0; i < columns.length; i++)
			if (columns[i].name.equalsIgnoreCase(name))
				return values[i];
		throw new ServiceException("ResultRow", "There is no column named [" + name + "].");
	}
}
