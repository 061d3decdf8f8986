package DortaTra;

@SuppressWarnings("serial")
public class WrappedRuntimeException extends RuntimeException {

	private int errorCode;

	// Skips wrapping exceptions down to the first cause that is not one.
	private static Throwable unwrapCause(Throwable wrappedCause) {
		Throwable result = wrappedCause;
		// Example: a chain of ErrorCodeException, ErrorCodeException, IOException leaves the
		// IOException as the cause. A chain made only of these leaves null.
		while ((result != null) && (result instanceof ErrorCodeException)) {
			result = result.getCause();
		}
		return result;
	}

	public WrappedRuntimeException(ErrorCodeException cause) {
		// The message and code come from the outermost exception, even when inner ones are
		// skipped.
		super(cause.getMessage(), unwrapCause(cause));
		this.errorCode = cause.getCode();
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
