package DortaTra;

import java.sql.Types;

/**
 * Maps the type names of schema rows to wire column types.
 */
class SqlTypes {
	/**
	 * @param maxLength the length of a text or binary column
	 * @param precision the digits of a decimal (0 for the type's own)
	 */
	static SqlType fromTypeName(String typeName, long sessionId, int maxLength, byte precision, byte scale, boolean nullable) throws ServiceException {
		int type = ResultSetMetaDataBase.sqlType(typeName);
		if (type == Types.VARCHAR && !"string".equalsIgnoreCase(typeName) && !"varchar".equalsIgnoreCase(typeName))
			throw new ServiceException("SqlTypes", "Unknown type name [" + typeName + "].");
		int flags = nullable ? 0 : SqlType.NOT_NULL;
		switch (type) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.CLOB: case Types.BLOB:
			return new SqlType(type, maxLength, flags, maxLength);
		case Types.DECIMAL: case Types.NUMERIC:
			int digits = precision > 0 ? precision : ResultSetMetaDataBase.defaultSize(type);
			return new SqlType(type, digits, flags, digits + (scale > 0 ? 2 : 1));
		default:
			int size = ResultSetMetaDataBase.defaultSize(type);
			return new SqlType(type, size, flags, size);
		}
	}
}
