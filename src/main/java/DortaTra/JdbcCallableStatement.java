package DortaTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * A prepared statement or a procedure call: its SQL with ? parameters by position. The outputs of
 * a procedure are the columns of the row it answers.
 */
class JdbcCallableStatement extends JdbcStatement implements CallableStatement {
	private Vector<Object> parameters = new Vector<Object>();

	JdbcCallableStatement(BaseConnection connection, String sql) {
		super(connection, sql);
	}

	private void set(int index, Object value) throws SQLException {
		checkOpen();
		if (index < 1)
			throw new SQLException("There is no parameter " + index + ".", "07009");
		if (parameters.size() < index)
			parameters.setSize(index);
		parameters.set(index - 1, value);
	}

	private static byte[] bytes(InputStream in) throws SQLException {
		try {
			return in.readAllBytes();
		} catch (IOException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	private static String text(Reader in) throws SQLException {
		try {
			StringWriter w = new StringWriter();
			in.transferTo(w);
			return w.toString();
		} catch (IOException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	private static SQLException named() {
		return new SQLFeatureNotSupportedException("Named parameters are not supported.");
	}

	/** The result row of the call, whose columns are its outputs. */
	private ResultSet outputs() throws SQLException {
		if (resultSet == null)
			throw new SQLException("The procedure has not answered a row.", "24000");
		if (resultSet.isBeforeFirst())
			resultSet.next();
		return resultSet;
	}

	public ResultSet executeQuery() throws SQLException { return query(sql, parameters); }
	public int executeUpdate() throws SQLException { return update(sql, parameters); }
	public boolean execute() throws SQLException { return run(sql, parameters); }
	public void addBatch() throws SQLException { checkOpen(); batch.add(new Vector<Object>(parameters)); }
	public void clearParameters() throws SQLException { parameters.clear(); }
	public ResultSetMetaData getMetaData() throws SQLException { return resultSet == null ? null : resultSet.getMetaData(); }
	public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException("getParameterMetaData"); }
	public boolean wasNull() throws SQLException { return outputs().wasNull(); }

	public Array getArray(String name) throws SQLException { return outputs().getArray(name); }
	public Array getArray(int index) throws SQLException { return outputs().getArray(index); }
	public BigDecimal getBigDecimal(String name) throws SQLException { return outputs().getBigDecimal(name); }
	public BigDecimal getBigDecimal(int index) throws SQLException { return outputs().getBigDecimal(index); }
	public BigDecimal getBigDecimal(int index, int x) throws SQLException { return outputs().getBigDecimal(index, x); }
	public Blob getBlob(String name) throws SQLException { return outputs().getBlob(name); }
	public Blob getBlob(int index) throws SQLException { return outputs().getBlob(index); }
	public Clob getClob(String name) throws SQLException { return outputs().getClob(name); }
	public Clob getClob(int index) throws SQLException { return outputs().getClob(index); }
	public Date getDate(String name) throws SQLException { return outputs().getDate(name); }
	public Date getDate(String name, Calendar x) throws SQLException { return outputs().getDate(name, x); }
	public Date getDate(int index) throws SQLException { return outputs().getDate(index); }
	public Date getDate(int index, Calendar x) throws SQLException { return outputs().getDate(index, x); }
	public NClob getNClob(String name) throws SQLException { return outputs().getNClob(name); }
	public NClob getNClob(int index) throws SQLException { return outputs().getNClob(index); }
	public Object getObject(String name) throws SQLException { return outputs().getObject(name); }
	public Object getObject(String name, Class x) throws SQLException { return outputs().getObject(name, x); }
	public Object getObject(String name, Map x) throws SQLException { return outputs().getObject(name, x); }
	public Object getObject(int index) throws SQLException { return outputs().getObject(index); }
	public Object getObject(int index, Class x) throws SQLException { return outputs().getObject(index, x); }
	public Object getObject(int index, Map x) throws SQLException { return outputs().getObject(index, x); }
	public Reader getCharacterStream(String name) throws SQLException { return outputs().getCharacterStream(name); }
	public Reader getCharacterStream(int index) throws SQLException { return outputs().getCharacterStream(index); }
	public Reader getNCharacterStream(String name) throws SQLException { return outputs().getNCharacterStream(name); }
	public Reader getNCharacterStream(int index) throws SQLException { return outputs().getNCharacterStream(index); }
	public Ref getRef(String name) throws SQLException { return outputs().getRef(name); }
	public Ref getRef(int index) throws SQLException { return outputs().getRef(index); }
	public RowId getRowId(String name) throws SQLException { return outputs().getRowId(name); }
	public RowId getRowId(int index) throws SQLException { return outputs().getRowId(index); }
	public SQLXML getSQLXML(String name) throws SQLException { return outputs().getSQLXML(name); }
	public SQLXML getSQLXML(int index) throws SQLException { return outputs().getSQLXML(index); }
	public String getNString(String name) throws SQLException { return outputs().getNString(name); }
	public String getNString(int index) throws SQLException { return outputs().getNString(index); }
	public String getString(String name) throws SQLException { return outputs().getString(name); }
	public String getString(int index) throws SQLException { return outputs().getString(index); }
	public Time getTime(String name) throws SQLException { return outputs().getTime(name); }
	public Time getTime(String name, Calendar x) throws SQLException { return outputs().getTime(name, x); }
	public Time getTime(int index) throws SQLException { return outputs().getTime(index); }
	public Time getTime(int index, Calendar x) throws SQLException { return outputs().getTime(index, x); }
	public Timestamp getTimestamp(String name) throws SQLException { return outputs().getTimestamp(name); }
	public Timestamp getTimestamp(String name, Calendar x) throws SQLException { return outputs().getTimestamp(name, x); }
	public Timestamp getTimestamp(int index) throws SQLException { return outputs().getTimestamp(index); }
	public Timestamp getTimestamp(int index, Calendar x) throws SQLException { return outputs().getTimestamp(index, x); }
	public URL getURL(String name) throws SQLException { return outputs().getURL(name); }
	public URL getURL(int index) throws SQLException { return outputs().getURL(index); }
	public boolean getBoolean(String name) throws SQLException { return outputs().getBoolean(name); }
	public boolean getBoolean(int index) throws SQLException { return outputs().getBoolean(index); }
	public byte getByte(String name) throws SQLException { return outputs().getByte(name); }
	public byte getByte(int index) throws SQLException { return outputs().getByte(index); }
	public byte[] getBytes(String name) throws SQLException { return outputs().getBytes(name); }
	public byte[] getBytes(int index) throws SQLException { return outputs().getBytes(index); }
	public double getDouble(String name) throws SQLException { return outputs().getDouble(name); }
	public double getDouble(int index) throws SQLException { return outputs().getDouble(index); }
	public float getFloat(String name) throws SQLException { return outputs().getFloat(name); }
	public float getFloat(int index) throws SQLException { return outputs().getFloat(index); }
	public int getInt(String name) throws SQLException { return outputs().getInt(name); }
	public int getInt(int index) throws SQLException { return outputs().getInt(index); }
	public long getLong(String name) throws SQLException { return outputs().getLong(name); }
	public long getLong(int index) throws SQLException { return outputs().getLong(index); }
	public short getShort(String name) throws SQLException { return outputs().getShort(name); }
	public short getShort(int index) throws SQLException { return outputs().getShort(index); }
	public void registerOutParameter(String name, int sqlType) throws SQLException { checkOpen(); }
	public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { checkOpen(); }
	public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { checkOpen(); }
	public void registerOutParameter(int index, int sqlType) throws SQLException { checkOpen(); }
	public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException { checkOpen(); }
	public void registerOutParameter(int index, int sqlType, int scale) throws SQLException { checkOpen(); }
	public void setArray(int index, Array x) throws SQLException { throw new SQLFeatureNotSupportedException("setArray"); }
	public void setAsciiStream(String name, InputStream x) throws SQLException { throw named(); }
	public void setAsciiStream(String name, InputStream x, int length) throws SQLException { throw named(); }
	public void setAsciiStream(String name, InputStream x, long length) throws SQLException { throw named(); }
	public void setAsciiStream(int index, InputStream x) throws SQLException { set(index, new String(bytes(x), StandardCharsets.US_ASCII)); }
	public void setAsciiStream(int index, InputStream x, int length) throws SQLException { set(index, new String(bytes(x), StandardCharsets.US_ASCII)); }
	public void setAsciiStream(int index, InputStream x, long length) throws SQLException { set(index, new String(bytes(x), StandardCharsets.US_ASCII)); }
	public void setBigDecimal(String name, BigDecimal x) throws SQLException { throw named(); }
	public void setBigDecimal(int index, BigDecimal x) throws SQLException { set(index, x); }
	public void setBinaryStream(String name, InputStream x) throws SQLException { throw named(); }
	public void setBinaryStream(String name, InputStream x, int length) throws SQLException { throw named(); }
	public void setBinaryStream(String name, InputStream x, long length) throws SQLException { throw named(); }
	public void setBinaryStream(int index, InputStream x) throws SQLException { set(index, bytes(x)); }
	public void setBinaryStream(int index, InputStream x, int length) throws SQLException { set(index, bytes(x)); }
	public void setBinaryStream(int index, InputStream x, long length) throws SQLException { set(index, bytes(x)); }
	public void setBlob(String name, Blob x) throws SQLException { throw named(); }
	public void setBlob(String name, InputStream x) throws SQLException { throw named(); }
	public void setBlob(String name, InputStream x, long length) throws SQLException { throw named(); }
	public void setBlob(int index, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
	public void setBlob(int index, InputStream x) throws SQLException { set(index, bytes(x)); }
	public void setBlob(int index, InputStream x, long length) throws SQLException { set(index, bytes(x)); }
	public void setBoolean(String name, boolean x) throws SQLException { throw named(); }
	public void setBoolean(int index, boolean x) throws SQLException { set(index, x); }
	public void setByte(String name, byte x) throws SQLException { throw named(); }
	public void setByte(int index, byte x) throws SQLException { set(index, x); }
	public void setBytes(String name, byte[] x) throws SQLException { throw named(); }
	public void setBytes(int index, byte[] x) throws SQLException { set(index, x); }
	public void setCharacterStream(String name, Reader x) throws SQLException { throw named(); }
	public void setCharacterStream(String name, Reader x, int length) throws SQLException { throw named(); }
	public void setCharacterStream(String name, Reader x, long length) throws SQLException { throw named(); }
	public void setCharacterStream(int index, Reader x) throws SQLException { set(index, text(x)); }
	public void setCharacterStream(int index, Reader x, int length) throws SQLException { set(index, text(x)); }
	public void setCharacterStream(int index, Reader x, long length) throws SQLException { set(index, text(x)); }
	public void setClob(String name, Clob x) throws SQLException { throw named(); }
	public void setClob(String name, Reader x) throws SQLException { throw named(); }
	public void setClob(String name, Reader x, long length) throws SQLException { throw named(); }
	public void setClob(int index, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
	public void setClob(int index, Reader x) throws SQLException { set(index, text(x)); }
	public void setClob(int index, Reader x, long length) throws SQLException { set(index, text(x)); }
	public void setDate(String name, Date x) throws SQLException { throw named(); }
	public void setDate(String name, Date x, Calendar cal) throws SQLException { throw named(); }
	public void setDate(int index, Date x) throws SQLException { set(index, x); }
	public void setDate(int index, Date x, Calendar cal) throws SQLException { set(index, x); }
	public void setDouble(String name, double x) throws SQLException { throw named(); }
	public void setDouble(int index, double x) throws SQLException { set(index, x); }
	public void setFloat(String name, float x) throws SQLException { throw named(); }
	public void setFloat(int index, float x) throws SQLException { set(index, x); }
	public void setInt(String name, int x) throws SQLException { throw named(); }
	public void setInt(int index, int x) throws SQLException { set(index, x); }
	public void setLong(String name, long x) throws SQLException { throw named(); }
	public void setLong(int index, long x) throws SQLException { set(index, x); }
	public void setNCharacterStream(String name, Reader x) throws SQLException { throw named(); }
	public void setNCharacterStream(String name, Reader x, long length) throws SQLException { throw named(); }
	public void setNCharacterStream(int index, Reader x) throws SQLException { set(index, text(x)); }
	public void setNCharacterStream(int index, Reader x, long length) throws SQLException { set(index, text(x)); }
	public void setNClob(String name, NClob x) throws SQLException { throw named(); }
	public void setNClob(String name, Reader x) throws SQLException { throw named(); }
	public void setNClob(String name, Reader x, long length) throws SQLException { throw named(); }
	public void setNClob(int index, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
	public void setNClob(int index, Reader x) throws SQLException { set(index, text(x)); }
	public void setNClob(int index, Reader x, long length) throws SQLException { set(index, text(x)); }
	public void setNString(String name, String x) throws SQLException { throw named(); }
	public void setNString(int index, String x) throws SQLException { set(index, x); }
	public void setNull(String name, int sqlType) throws SQLException { throw named(); }
	public void setNull(String name, int sqlType, String typeName) throws SQLException { throw named(); }
	public void setNull(int index, int sqlType) throws SQLException { set(index, null); }
	public void setNull(int index, int sqlType, String typeName) throws SQLException { set(index, null); }
	public void setObject(String name, Object x) throws SQLException { throw named(); }
	public void setObject(String name, Object x, int sqlType) throws SQLException { throw named(); }
	public void setObject(String name, Object x, int sqlType, int scale) throws SQLException { throw named(); }
	public void setObject(int index, Object x) throws SQLException { set(index, x); }
	public void setObject(int index, Object x, int sqlType) throws SQLException { set(index, x); }
	public void setObject(int index, Object x, int sqlType, int scale) throws SQLException { set(index, x); }
	public void setRef(int index, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("setRef"); }
	public void setRowId(String name, RowId x) throws SQLException { throw named(); }
	public void setRowId(int index, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId"); }
	public void setSQLXML(String name, SQLXML x) throws SQLException { throw named(); }
	public void setSQLXML(int index, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException("setSQLXML"); }
	public void setShort(String name, short x) throws SQLException { throw named(); }
	public void setShort(int index, short x) throws SQLException { set(index, x); }
	public void setString(String name, String x) throws SQLException { throw named(); }
	public void setString(int index, String x) throws SQLException { set(index, x); }
	public void setTime(String name, Time x) throws SQLException { throw named(); }
	public void setTime(String name, Time x, Calendar cal) throws SQLException { throw named(); }
	public void setTime(int index, Time x) throws SQLException { set(index, x); }
	public void setTime(int index, Time x, Calendar cal) throws SQLException { set(index, x); }
	public void setTimestamp(String name, Timestamp x) throws SQLException { throw named(); }
	public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException { throw named(); }
	public void setTimestamp(int index, Timestamp x) throws SQLException { set(index, x); }
	public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException { set(index, x); }
	public void setURL(String name, URL x) throws SQLException { throw named(); }
	public void setURL(int index, URL x) throws SQLException { set(index, x); }
	public void setUnicodeStream(int index, InputStream x, int length) throws SQLException { set(index, new String(bytes(x), StandardCharsets.UTF_16BE)); }
}
