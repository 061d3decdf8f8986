package DortaTra;

import java.io.IOException;

interface ByteSink
{
	void write(byte[] data, int start, int length) throws IOException;

	void flush() throws IOException;
}
