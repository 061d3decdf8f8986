package DortaTra;

import java.io.IOException;
import java.io.InputStream;

class ByteSourceStream extends InputStream {

	private BitSource source = null;
	private Flusher owner = null;

	public ByteSourceStream(BitSource bits, Flusher flusher) {
		source = bits;
		owner = flusher;
	}

	/**
	 * The owner flushes first whenever the source needs a refill, then each call returns the next
	 * 8 bits.
	 */
	@Override
	public int read() throws IOException {
		// test if we need to flush the segment to the stream
		if(source.needsRefill()) owner.flush();
		// return one byte
		return source.readBits(8);
	}
}
