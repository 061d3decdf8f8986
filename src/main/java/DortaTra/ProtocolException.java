package DortaTra;

/**
 * A frame can't be built or read.
 */
@SuppressWarnings("serial")
class ProtocolException extends Exception {
	ProtocolException(String message) {
		super(message);
	}
}
