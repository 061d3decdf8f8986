/*
 * Compresses written bytes through a Compressor, can XOR the compressed output with a ZipCipher
 * keystream, and passes the result to a ByteSink. write feeds input in slices and drains
 * compressed output through a shared 4096-byte buffer. finish flushes pending output, and close
 * ends the compressed stream and writes what remains.
 */
package DortaTra;

import java.io.IOException;

class DeflatingWriter
{
	protected ByteSink output = null;

	protected Compressor deflater = null;

	protected ZipCipher cipher = null;

	private byte buffer[] = null;

	public DeflatingWriter(ByteSink o, Compressor d)
	{
		output = o;
		buffer = new byte[4096];
		deflater = d;
	}

	public DeflatingWriter(ByteSink o)
	{
		this(o, new DeflateCompressor());
	}

	public void setLevel(int l)
	{
		if (deflater instanceof DeflateCompressor)
		{
			((DeflateCompressor) deflater).setLevel(l);
		}
	}

	private int fillBuffer() throws IOException
	{
		int n = deflater.deflate(buffer, 0, buffer.length);
		writeBytes(buffer, n);
		return n;
	}

	/**
	 * With a cipher set, the caller's array is overwritten with encrypted bytes, and the keys
	 * advance on each plain byte.
	 */
	public void writeBytes(byte b[], int l) throws IOException
	{
		if (cipher != null)
		{
			// Encrypts in place, updating the cipher state with the plain byte
			for (int p = 0; p < l; p++)
			{
				int i = (b[p] ^ cipher.keyByte());
				cipher.updateKeys(b[p]);
				b[p] = (byte) i;
			}
		}
		if (l > 0)
		{
			output.write(b, 0, l);
		}
	}

	public void write(byte[] b, int offset, int amount) throws IOException
	{
		int n, i;
		// Input is fed at most 1000 bytes at a time, so 2500 bytes go in as slices of 1000, 1000
		// and 500.
		for (n = 0, i = amount; i > 0; i -= n)
		{
			n = (i < 1000) ? i : 1000;
			deflater.setInput(b, offset, n);
			while (!deflater.needsInput())
			{
				if (fillBuffer() <= 0 && !deflater.needsInput())
				{
					throw new IOException("Failed to deflate input.");
				}
			}
			offset += n;
		}
	}

	public void finish() throws IOException
	{
		deflater.flush();
		while (!deflater.isFlushed())
		{
			fillBuffer();
		}
		output.flush();
	}

	public void close() throws IOException
	{
		deflater.finish();
		while (!deflater.isFinished())
		{
			if (fillBuffer() <= 0 && !deflater.isFinished())
			{
				throw new ProcessException(199, "Unable to deflate all input.");
			}
		}
		int n = deflater.drain(buffer, 0, buffer.length);
		if (n > 0)
		{
			writeBytes(buffer, n);
		}
		output.flush();
	}
}
