package DortaTra;

/**
 * Gathers appended text and hands it to its sink as numbered reports, each text formatted with the
 * format ({0} the text, {1} its number) and put after the prefix. Buffered text goes out on flush,
 * when its bytes in the encoding pass the limit, or at the next append after the timeout. It is
 * active while it holds text not yet reported; quiet, it reports nothing.
 */
class ReportClient {
	boolean quiet;
	private ReportSink sink;
	private String prefix;
	private boolean active;
	private boolean closed;
	private int timeout;
	private int flag;
	private String format = "{0}";
	private String message;
	private String encoding = "UTF-8";
	private int index;
	private int limit = 4096;
	private StringBuilder buffer = new StringBuilder();
	private long bufferedSince;

	ReportClient(ReportSink sink, Object owner) {
		this.sink = sink;
		this.prefix = owner == null ? "" : owner.getClass().getSimpleName() + ": ";
	}

	private void checkOpen() throws ErrorCodeException {
		if (closed)
			throw new ErrorCodeException(1, "The report client is closed.");
	}

	/** Made inactive, it drops the text not yet reported. */
	void setActive(boolean value) throws ErrorCodeException {
		checkOpen();
		active = value;
		if (!value)
			buffer.setLength(0);
	}

	boolean isEnabled() {
		return active;
	}

	void setTimeout(int seconds) throws ErrorCodeException {
		if (seconds < 0)
			throw new ErrorCodeException(2, "Invalid timeout: " + seconds + ".");
		timeout = seconds;
	}

	int getFlag() {
		return flag;
	}

	/** Flags other than 0 report every appended text at once. */
	void setFlag(int value) throws ErrorCodeException {
		checkOpen();
		flag = value;
	}

	String getFormat() {
		return format;
	}

	void setFormat(String value) throws ErrorCodeException {
		if (value == null || value.indexOf("{0}") < 0)
			throw new ErrorCodeException(3, "The format must hold {0}.");
		format = value;
	}

	String getMessage() {
		return message;
	}

	/** Reports a message at once. */
	void setMessage(String value) throws ErrorCodeException {
		checkOpen();
		deliver(value);
	}

	String getEncoding() {
		return encoding;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int value) throws ErrorCodeException {
		if (value < 0)
			throw new ErrorCodeException(2, "Invalid index: " + value + ".");
		index = value;
	}

	String getPrefix() {
		return prefix;
	}

	int getLimit() {
		return limit;
	}

	/** The format filled with the comma-separated arguments. */
	String evaluate(String arguments) throws ErrorCodeException {
		checkOpen();
		return Messages.format(format, (Object[]) arguments.split(",", -1));
	}

	void reset() throws ErrorCodeException {
		checkOpen();
		buffer.setLength(0);
		message = null;
		index = 0;
	}

	void flush() throws ErrorCodeException {
		checkOpen();
		if (buffer.length() > 0) {
			String text = buffer.toString();
			buffer.setLength(0);
			deliver(text);
		}
		active = false;
	}

	void append(String data) throws ErrorCodeException {
		checkOpen();
		if (buffer.length() > 0 && timeout > 0 && System.currentTimeMillis() - bufferedSince > timeout * 1000L)
			flush();
		if (buffer.length() == 0)
			bufferedSince = System.currentTimeMillis();
		buffer.append(data);
		active = true;
		if (flag != 0 || buffer.toString().getBytes(java.nio.charset.Charset.forName(encoding)).length >= limit)
			flush();
	}

	void close() throws ErrorCodeException {
		if (!closed) {
			flush();
			closed = true;
		}
	}

	private void deliver(String text) {
		message = prefix + Messages.format(format, text, String.valueOf(index));
		if (!quiet)
			sink.report(index, message);
		index++;
	}
}
