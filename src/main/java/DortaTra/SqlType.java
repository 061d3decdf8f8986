package DortaTra;

/**
 * A column type on the wire: its java.sql.Types code, precision, flags and display size.
 */
class SqlType {
	static final int NOT_NULL = 1;

	int type;
	long precision;
	int flags;
	int size;

	SqlType(int type, long precision, int flags, int size) {
		this.type = type;
		this.precision = precision;
		this.flags = flags;
		this.size = size;
	}
}
