package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A result set whose rows are in memory: the rows a script pushed, or a list the driver makes.
 * It reads forward only; the typed getters convert a value by the column's type in its metadata.
 */
public class MemoryResultSet implements ResultSet {
	public List<ResultRow> rows = new Vector<ResultRow>();
	/** Of an INSERT, UPDATE or DELETE: its update count (its rows are the keys it generated); else -1. */
	public int updateCount = -1;
	ColumnDefinition[] columns;
	Statement statement;
	private ResultSetMetaData metaData;
	private IteratorCursor cursor;
	private ResultRow row;
	private int position;
	private int fetchSize;
	private boolean wasNull;
	private boolean closed;

	MemoryResultSet(ColumnDefinition[] columns, ResultSetMetaData metaData) {
		this.columns = columns;
		this.metaData = metaData;
	}

	public boolean next() throws SQLException {
		checkOpen();
		if (cursor == null)
			cursor = new IteratorCursor(rows.iterator());
		row = cursor.advance() ? (ResultRow) cursor.getCurrent() : null;
		position = row == null ? rows.size() + 1 : position + 1;
		return row != null;
	}

	private void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("The result set is closed.", "24000");
	}

	private String value(int column) throws SQLException {
		checkOpen();
		if (row == null)
			throw new SQLException("The result set is not on a row.", "24000");
		if (column < 1 || column > columns.length)
			throw new SQLException("There is no column " + column + ".", "07009");
		String v = row.values[column - 1];
		wasNull = v == null;
		return v;
	}

	private static SQLException readOnly() {
		return new SQLFeatureNotSupportedException("The result set is read-only.");
	}

	private static SQLException forwardOnly() {
		return new SQLException("The result set is forward only.", "24000");
	}

	public int findColumn(String label) throws SQLException {
		for (int i = 0; i < columns.length; i++)
			if (label.equalsIgnoreCase(columns[i].label) || label.equalsIgnoreCase(columns[i].name))
				return i + 1;
		throw new SQLException("There is no column named [" + label + "].", "42S22");
	}

	public String getString(int column) throws SQLException { return value(column); }
	public String getNString(int column) throws SQLException { return value(column); }
	public boolean getBoolean(int column) throws SQLException { return PlatformSupport.toBoolean(value(column), false); }
	public byte getByte(int column) throws SQLException { return (byte) getLong(column); }
	public short getShort(int column) throws SQLException { return (short) getLong(column); }
	public int getInt(int column) throws SQLException { return (int) getLong(column); }
	public float getFloat(int column) throws SQLException { return (float) getDouble(column); }

	public long getLong(int column) throws SQLException {
		BigDecimal d = getBigDecimal(column);
		return d == null ? 0 : d.longValue();
	}

	public double getDouble(int column) throws SQLException {
		BigDecimal d = getBigDecimal(column);
		return d == null ? 0 : d.doubleValue();
	}

	public BigDecimal getBigDecimal(int column) throws SQLException {
		String v = value(column);
		if (v == null || v.trim().length() == 0)
			return null;
		try {
			return new BigDecimal(v.trim());
		} catch (NumberFormatException ex) {
			throw new SQLException("The value [" + v + "] of column " + column + " is not a number.", "22018");
		}
	}

	public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
		BigDecimal d = getBigDecimal(column);
		return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int column) throws SQLException {
		String v = value(column);
		return v == null ? null : v.getBytes(StandardCharsets.UTF_8);
	}

	/** Reads ISO 8601 date-times (with or without an offset), dates and times; a value without an offset is in the calendar's zone. */
	public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
		String v = value(column);
		if (v == null || v.trim().length() == 0)
			return null;
		String t = v.trim().replace(' ', 'T');
		try {
			if (t.indexOf('T') > 0 && (t.endsWith("Z") || t.matches(".*[+-]\\d\\d:\\d\\d$")))
				return Timestamp.from(OffsetDateTime.parse(t).toInstant());
			LocalDateTime local = t.indexOf('T') > 0 ? LocalDateTime.parse(t)
					: t.indexOf(':') > 0 ? LocalTime.parse(t).atDate(LocalDate.of(1970, 1, 1)) : LocalDate.parse(t).atStartOfDay();
			return cal == null ? Timestamp.valueOf(local) : Timestamp.from(local.atZone(cal.getTimeZone().toZoneId()).toInstant());
		} catch (DateTimeParseException ex) {
			try {
				// SharePoint's own forms (1/5/2026 9:00:00 AM, ...)
				return new Timestamp(DateFormatter.parse(v).getTime());
			} catch (ServiceException e) {
				throw new SQLException("The value [" + v + "] of column " + column + " is not a date.", "22007");
			}
		}
	}

	public Timestamp getTimestamp(int column) throws SQLException { return getTimestamp(column, null); }

	public Date getDate(int column, Calendar cal) throws SQLException {
		Timestamp t = getTimestamp(column, cal);
		return t == null ? null : new Date(t.getTime());
	}

	public Date getDate(int column) throws SQLException { return getDate(column, null); }

	public Time getTime(int column, Calendar cal) throws SQLException {
		Timestamp t = getTimestamp(column, cal);
		return t == null ? null : new Time(t.getTime());
	}

	public Time getTime(int column) throws SQLException { return getTime(column, null); }

	public Object getObject(int column) throws SQLException {
		int type = metaData.getColumnType(column);
		String v = value(column);
		if (v == null || v.trim().length() == 0)
			return type == Types.VARCHAR ? v : null;
		switch (type) {
		case Types.BOOLEAN: case Types.BIT: return getBoolean(column);
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return getInt(column);
		case Types.BIGINT: return getLong(column);
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return getDouble(column);
		case Types.DECIMAL: case Types.NUMERIC: return getBigDecimal(column);
		case Types.DATE: return getDate(column);
		case Types.TIME: return getTime(column);
		case Types.TIMESTAMP: return getTimestamp(column);
		default: return v;
		}
	}

	public Object getObject(int column, Class type) throws SQLException {
		Object o = type == String.class ? getString(column) : getObject(column);
		if (o == null || type.isInstance(o))
			return o;
		throw new SQLException("The value of column " + column + " is not a " + type.getName() + ".", "22018");
	}

	public Object getObject(int column, Map map) throws SQLException { return getObject(column); }

	public InputStream getAsciiStream(int column) throws SQLException {
		String v = value(column);
		return v == null ? null : new ByteArrayInputStream(v.getBytes(StandardCharsets.US_ASCII));
	}

	public InputStream getUnicodeStream(int column) throws SQLException {
		String v = value(column);
		return v == null ? null : new ByteArrayInputStream(v.getBytes(StandardCharsets.UTF_16BE));
	}

	public InputStream getBinaryStream(int column) throws SQLException {
		byte[] b = getBytes(column);
		return b == null ? null : new ByteArrayInputStream(b);
	}

	public Reader getCharacterStream(int column) throws SQLException {
		String v = value(column);
		return v == null ? null : new StringReader(v);
	}

	public Reader getNCharacterStream(int column) throws SQLException { return getCharacterStream(column); }

	public URL getURL(int column) throws SQLException {
		String v = value(column);
		try {
			return v == null ? null : new URL(v);
		} catch (MalformedURLException ex) {
			throw new SQLException("The value [" + v + "] of column " + column + " is not a URL.", "22018");
		}
	}

	public Array getArray(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getArray"); }
	public Blob getBlob(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getBlob"); }
	public Clob getClob(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getClob"); }
	public NClob getNClob(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
	public Ref getRef(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
	public RowId getRowId(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
	public SQLXML getSQLXML(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
	public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException("getCursorName"); }

	public boolean wasNull() throws SQLException { return wasNull; }
	public ResultSetMetaData getMetaData() throws SQLException { return metaData; }
	public Statement getStatement() throws SQLException { return statement; }
	public SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException { checkOpen(); }
	public void close() throws SQLException { closed = true; }
	public boolean isClosed() throws SQLException { return closed; }
	public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
	public int getHoldability() throws SQLException { return HOLD_CURSORS_OVER_COMMIT; }
	public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
	public int getFetchSize() throws SQLException { return fetchSize; }
	public void setFetchSize(int rows) throws SQLException { fetchSize = rows; }

	public void setFetchDirection(int direction) throws SQLException {
		if (direction != FETCH_FORWARD)
			throw forwardOnly();
	}

	public int getRow() throws SQLException { return row == null ? 0 : position; }
	public boolean isBeforeFirst() throws SQLException { return position == 0 && rows.size() > 0; }
	public boolean isAfterLast() throws SQLException { return position > rows.size() && rows.size() > 0; }
	public boolean isFirst() throws SQLException { return row != null && position == 1; }
	public boolean isLast() throws SQLException { return row != null && position == rows.size(); }
	public boolean absolute(int row) throws SQLException { throw forwardOnly(); }
	public boolean relative(int rows) throws SQLException { throw forwardOnly(); }
	public boolean previous() throws SQLException { throw forwardOnly(); }
	public boolean first() throws SQLException { throw forwardOnly(); }
	public boolean last() throws SQLException { throw forwardOnly(); }
	public void beforeFirst() throws SQLException { throw forwardOnly(); }
	public void afterLast() throws SQLException { throw forwardOnly(); }

	public Object unwrap(Class type) throws SQLException {
		if (type.isInstance(this))
			return this;
		throw new SQLException("Not a wrapper for " + type.getName() + ".");
	}

	public boolean isWrapperFor(Class type) throws SQLException { return type.isInstance(this); }

	public Array getArray(String label) throws SQLException { return getArray(findColumn(label)); }
	public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
	public BigDecimal getBigDecimal(String label, int x) throws SQLException { return getBigDecimal(findColumn(label), x); }
	public Blob getBlob(String label) throws SQLException { return getBlob(findColumn(label)); }
	public Clob getClob(String label) throws SQLException { return getClob(findColumn(label)); }
	public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
	public Date getDate(String label, Calendar x) throws SQLException { return getDate(findColumn(label), x); }
	public InputStream getAsciiStream(String label) throws SQLException { return getAsciiStream(findColumn(label)); }
	public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
	public InputStream getUnicodeStream(String label) throws SQLException { return getUnicodeStream(findColumn(label)); }
	public NClob getNClob(String label) throws SQLException { return getNClob(findColumn(label)); }
	public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
	public Object getObject(String label, Class x) throws SQLException { return getObject(findColumn(label), x); }
	public Object getObject(String label, Map x) throws SQLException { return getObject(findColumn(label), x); }
	public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
	public Reader getNCharacterStream(String label) throws SQLException { return getNCharacterStream(findColumn(label)); }
	public Ref getRef(String label) throws SQLException { return getRef(findColumn(label)); }
	public RowId getRowId(String label) throws SQLException { return getRowId(findColumn(label)); }
	public SQLXML getSQLXML(String label) throws SQLException { return getSQLXML(findColumn(label)); }
	public String getNString(String label) throws SQLException { return getNString(findColumn(label)); }
	public String getString(String label) throws SQLException { return getString(findColumn(label)); }
	public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
	public Time getTime(String label, Calendar x) throws SQLException { return getTime(findColumn(label), x); }
	public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
	public Timestamp getTimestamp(String label, Calendar x) throws SQLException { return getTimestamp(findColumn(label), x); }
	public URL getURL(String label) throws SQLException { return getURL(findColumn(label)); }
	public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
	public boolean rowDeleted() throws SQLException { return false; }
	public boolean rowInserted() throws SQLException { return false; }
	public boolean rowUpdated() throws SQLException { return false; }
	public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
	public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
	public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
	public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
	public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
	public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
	public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
	public void cancelRowUpdates() throws SQLException { throw readOnly(); }
	public void deleteRow() throws SQLException { throw readOnly(); }
	public void insertRow() throws SQLException { throw readOnly(); }
	public void moveToCurrentRow() throws SQLException { throw readOnly(); }
	public void moveToInsertRow() throws SQLException { throw readOnly(); }
	public void refreshRow() throws SQLException { throw readOnly(); }
	public void updateArray(String label, Array x) throws SQLException { throw readOnly(); }
	public void updateArray(int column, Array x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String label, InputStream x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String label, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String label, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int column, InputStream x) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int column, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int column, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(String label, BigDecimal x) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(int column, BigDecimal x) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String label, InputStream x) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String label, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String label, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int column, InputStream x) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int column, InputStream x, int length) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int column, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBlob(String label, Blob x) throws SQLException { throw readOnly(); }
	public void updateBlob(String label, InputStream x) throws SQLException { throw readOnly(); }
	public void updateBlob(String label, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBlob(int column, Blob x) throws SQLException { throw readOnly(); }
	public void updateBlob(int column, InputStream x) throws SQLException { throw readOnly(); }
	public void updateBlob(int column, InputStream x, long length) throws SQLException { throw readOnly(); }
	public void updateBoolean(String label, boolean x) throws SQLException { throw readOnly(); }
	public void updateBoolean(int column, boolean x) throws SQLException { throw readOnly(); }
	public void updateByte(String label, byte x) throws SQLException { throw readOnly(); }
	public void updateByte(int column, byte x) throws SQLException { throw readOnly(); }
	public void updateBytes(String label, byte[] x) throws SQLException { throw readOnly(); }
	public void updateBytes(int column, byte[] x) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String label, Reader x) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String label, Reader x, int length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String label, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int column, Reader x) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int column, Reader x, int length) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int column, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateClob(String label, Clob x) throws SQLException { throw readOnly(); }
	public void updateClob(String label, Reader x) throws SQLException { throw readOnly(); }
	public void updateClob(String label, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateClob(int column, Clob x) throws SQLException { throw readOnly(); }
	public void updateClob(int column, Reader x) throws SQLException { throw readOnly(); }
	public void updateClob(int column, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateDate(String label, Date x) throws SQLException { throw readOnly(); }
	public void updateDate(int column, Date x) throws SQLException { throw readOnly(); }
	public void updateDouble(String label, double x) throws SQLException { throw readOnly(); }
	public void updateDouble(int column, double x) throws SQLException { throw readOnly(); }
	public void updateFloat(String label, float x) throws SQLException { throw readOnly(); }
	public void updateFloat(int column, float x) throws SQLException { throw readOnly(); }
	public void updateInt(String label, int x) throws SQLException { throw readOnly(); }
	public void updateInt(int column, int x) throws SQLException { throw readOnly(); }
	public void updateLong(String label, long x) throws SQLException { throw readOnly(); }
	public void updateLong(int column, long x) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String label, Reader x) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String label, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int column, Reader x) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int column, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNClob(String label, NClob x) throws SQLException { throw readOnly(); }
	public void updateNClob(String label, Reader x) throws SQLException { throw readOnly(); }
	public void updateNClob(String label, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNClob(int column, NClob x) throws SQLException { throw readOnly(); }
	public void updateNClob(int column, Reader x) throws SQLException { throw readOnly(); }
	public void updateNClob(int column, Reader x, long length) throws SQLException { throw readOnly(); }
	public void updateNString(String label, String x) throws SQLException { throw readOnly(); }
	public void updateNString(int column, String x) throws SQLException { throw readOnly(); }
	public void updateNull(String label) throws SQLException { throw readOnly(); }
	public void updateNull(int column) throws SQLException { throw readOnly(); }
	public void updateObject(String label, Object x) throws SQLException { throw readOnly(); }
	public void updateObject(String label, Object x, int length) throws SQLException { throw readOnly(); }
	public void updateObject(int column, Object x) throws SQLException { throw readOnly(); }
	public void updateObject(int column, Object x, int length) throws SQLException { throw readOnly(); }
	public void updateRef(String label, Ref x) throws SQLException { throw readOnly(); }
	public void updateRef(int column, Ref x) throws SQLException { throw readOnly(); }
	public void updateRow() throws SQLException { throw readOnly(); }
	public void updateRowId(String label, RowId x) throws SQLException { throw readOnly(); }
	public void updateRowId(int column, RowId x) throws SQLException { throw readOnly(); }
	public void updateSQLXML(String label, SQLXML x) throws SQLException { throw readOnly(); }
	public void updateSQLXML(int column, SQLXML x) throws SQLException { throw readOnly(); }
	public void updateShort(String label, short x) throws SQLException { throw readOnly(); }
	public void updateShort(int column, short x) throws SQLException { throw readOnly(); }
	public void updateString(String label, String x) throws SQLException { throw readOnly(); }
	public void updateString(int column, String x) throws SQLException { throw readOnly(); }
	public void updateTime(String label, Time x) throws SQLException { throw readOnly(); }
	public void updateTime(int column, Time x) throws SQLException { throw readOnly(); }
	public void updateTimestamp(String label, Timestamp x) throws SQLException { throw readOnly(); }
	public void updateTimestamp(int column, Timestamp x) throws SQLException { throw readOnly(); }
}
