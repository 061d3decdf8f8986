package DortaTra;

/**
 * An error reading a command's data, with its code.
 */
@SuppressWarnings("serial")
class DataException extends Exception {
	int code;

	DataException(int code, String message) {
		super(message);
		this.code = code;
	}
}
