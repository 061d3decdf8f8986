package DortaTra;

/**
 * An object could not be described.
 */
@SuppressWarnings("serial")
class DescribeException extends Exception {
	DescribeException(String message) {
		super(message);
	}
}
