package DortaTra;

import java.io.IOException;

/**
 * A compressing engine: takes input, gives compressed bytes.
 */
interface Compressor
{
	void setInput(byte[] b, int offset, int length);

	boolean needsInput();

	int deflate(byte[] b, int offset, int length) throws IOException;

	void flush();

	boolean isFlushed();

	void finish();

	boolean isFinished();

	int drain(byte[] b, int offset, int length);
}
