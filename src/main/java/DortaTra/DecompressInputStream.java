package DortaTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads compressed data from input and returns the decompressed bytes. An optional CRC-32 over
 * those bytes is checked on close.
 */
public class DecompressInputStream extends InputStream implements CompressionStream {
	protected InputStream input;
	protected boolean closed;
	protected boolean closeUnderlying = false;
	protected long bytesRead = 0;
	protected byte[] buffer;
	protected int lastReadCount;
	protected Decompressor inflater;
	protected ChecksumAlgorithm checksum = null;
	/**
	 * Zero turns the check off even when a checksum is kept, because close compares only a nonzero
	 * expected value.
	 */
	int expectedChecksum = 0;
	private byte[] singleByte = new byte[1];

	public void setCloseUnderlying(boolean closeUnderlying) {
		this.closeUnderlying = closeUnderlying;
	}

	public DecompressInputStream(InputStream input) {
		super();
		this.input = input;
		this.inflater = new Decompressor();
		this.lastReadCount = 0;
		this.buffer = new byte[4096];
		closed = false;
	}

	public DecompressInputStream(InputStream input, Decompressor inflater, int bufferSize) {
		super();
		this.input = input;
		this.inflater = inflater;
		lastReadCount = 0;
		buffer = new byte[bufferSize];
		expectedChecksum = 0;
		closed = false;
	}

	public DecompressInputStream(InputStream input, Decompressor inflater, int bufferSize, int expectedChecksum, boolean useChecksum) {
		super();
		this.input = input;
		this.inflater = inflater;
		this.lastReadCount = 0;
		this.buffer = new byte[bufferSize];
		// Without useChecksum the expected value is ignored and stays zero.
		if (useChecksum) {
			checksum = new Crc32Checksum();
			this.expectedChecksum = expectedChecksum;
		}
		closed = false;
	}

	@Override
	public int available() throws IOException {
		if (closed) {
			throw new IOException("Input stream was already closed.");
		}
		// Returns 1 until the decompressor finishes, as a hint that data may remain, not as a byte
		// count.
		if (inflater.isFinished()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		if ((expectedChecksum != 0) && (checksum != null)) {
			// The int is widened as unsigned, so 0xFFFFFFFF is compared as 4294967295 against
			// getValue.
			if ((expectedChecksum & 0xffffffffL) != checksum.getValue()) {
				// The stream is marked closed before throwing, so a second close returns quietly.
				closed = true;
				if (closeUnderlying) {
					input.close();
				}
				throw new CodedIOException(127, "The CRC checksum is incorrect.");
			}
		}

		if (inflater.isFinished()) {
			finishStream();
		}
		if (closeUnderlying) {
			input.close();
		}
		closed = true;
	}

	protected int fill() throws IOException {
		lastReadCount = input.read(buffer, 0, buffer.length);
		if (lastReadCount > 0) {
			bytesRead += lastReadCount;
		}
		// End of input is passed on to the decompressor. A zero-byte read still hands it an empty
		// range.
		if (lastReadCount < 0) {
			inflater.endInput();
		} else {
			if (lastReadCount > -1) {
				inflater.setInput(buffer, 0, lastReadCount);
			}
		}
		return lastReadCount;
	}

	@Override
	public int read() throws IOException {
		int count = this.read(singleByte, 0, 1);
		// With allowEmpty a read may find no data yet: a single byte waits for it
		while (count == 0) {
			count = this.read(singleByte, 0, 1);
		}
		if (count > 0) {
			return (int) singleByte[0] & 0xff;
		} else {
			return -1;
		}
	}

	@Override
	public int read(byte[] dest, int offset, int length) throws IOException {
		int count;

		if (closed) {
			throw new IOException("Input stream was already closed.");
		}
		if ((offset < 0) || (offset + length > dest.length)) {
			throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
		}

		// Just return the requested number of bytes besides headers and footers, if any.
		for (;;) {
			// Decompress first and read more input only when nothing came out. A zero-length
			// request returns 0 right away.
			count = this.inflater.decompress(dest, offset, length);
			if (checksum != null) {
				// The checksum covers exactly the bytes handed to the caller.
				checksum.update(dest, offset, count);
			}
			if (count > 0 || length == 0) {
				return count;
			}
			if (this.inflater.isFinished()) {
				break;
			}
			// The decompressor needs more input
			if (!this.inflater.needsInput()) {
				throw new CodedIOException(199, "Internal error.");
			}
			try {
				// With allowEmpty, a read that gets no bytes from the input returns 0 instead of
				// trying again.
				if (fill() == 0) {
					if (allowEmpty) {
						return 0;
					}
				}
			} catch (CodedIOException error) {
				if (count > 0) {
					return count;
				}
				throw error;
			}

		}
		return -1;
	}

	@Override
	public long skip(long n) throws IOException {
		byte[] skipBuffer = new byte[1000];
		int i = 0;
		long originalN = n;
		// Reads in chunks of at most 1000 bytes and stops early at the end of data, so the result
		// can be less than n.
		while ((i = this.read(skipBuffer, 0, (int) ((n > 1000) ? 1000 : n))) > 0) {
			n -= i;
			if (n == 0) {
				break;
			}
		}
		return originalN - n;
	}

	public long getBytesRead() {
		return this.bytesRead;
	}

	private boolean allowEmpty = false;

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	// Helper function to read a little-endian integer from the underlying stream.
	protected int readLittleEndianInt() throws IOException {
		byte[] buffer = new byte[4];
		int octet;
		for (int i = 0; i < 4; ++i) {
			octet = this.input.read();
			++this.bytesRead;
			if (octet == -1) {
				throw new IOException("Could not read from underlying input stream.");
			}
			buffer[i] = (byte) octet;
		}
		// Example: the bytes 01 02 00 00 give 0x00000201 = 513.
		return decodeLittleEndian(buffer, 0, 4);
	}

	// Helper function to decode a little-endian integer from some data.
	// The first byte at @offset is interpreted as the least significant one.
	protected int decodeLittleEndian(byte[] buffer, int offset, int size) throws IOException {
		int result = 0;
		// Walks from the last byte so that the first byte ends up least significant.
		for (int i = size - 1; i >= 0; --i) {
			result = (result << 8) + ((int) buffer[offset + i] & 0xff);
		}
		return result;
	}

	// Called on close when the end of the compressed data has been reached. Does nothing here; subclasses may override it.
	protected void finishStream() throws IOException {
	}

	// Reads one header byte from the underlying stream; subclasses may override it.
	protected void readHeader() throws IOException {
		int c = this.input.read();
		if (c == -1) {
			throw new CodedIOException(102, "The header is invalid.");
		}
		++this.bytesRead;
	}

	// Reads a footer of the given length, first from the data the decompressor still holds, then from the underlying stream.
	protected byte[] readFooter(int expectedLength) throws CodedIOException {
		byte[] footer = new byte[expectedLength];

		// Example: expectedLength 8 with 3 bytes still held gives 3 bytes from the decompressor
		// and 5 read from input.
		byte[] inFooter = inflater.takeBuffered(expectedLength);
		System.arraycopy(inFooter, 0, footer, 0, inFooter.length);

		// Read footer data from the underlying stream.
		if (inFooter.length < expectedLength) {
			try {
				int c;
				for (int i = inFooter.length; i < expectedLength; ++i) {
					c = this.input.read();
					++this.bytesRead;
					if (c == -1) {
						throw new CodedIOException(127, "The footer is truncated or absent.");
					}
					footer[i] = (byte) c;
				}
			} catch (IOException ioe) {
				// Any read failure is reported as a truncated footer with code 127.
				throw new CodedIOException(127, "The footer is truncated or absent.");
			}
		}
		return footer;
	}
}
