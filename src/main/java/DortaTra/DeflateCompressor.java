package DortaTra;

import java.util.Arrays;

/**
 * Deflate (RFC 1951) with LZ77 matching over a 32 KiB window through hash chains;
 * the symbols go to a DeflateEncoder, which writes dynamic Huffman blocks.
 */
class DeflateCompressor implements Compressor
{
	private static final int WINDOW = 32768, LOOKAHEAD = 262;

	private byte[] window = new byte[2 * WINDOW];
	private int[] head = new int[WINDOW];
	private int[] prev = new int[WINDOW];
	private int start, end;
	private byte[] input;
	private int inputPos, inputEnd;
	private int maxChain = 63;
	private boolean flushing, finishing, finished;
	private DeflateEncoder encoder = new DeflateEncoder();
	private BitOutputBuffer pending = new BitOutputBuffer();

	public DeflateCompressor()
	{
		Arrays.fill(head, -1);
	}

	// 0 finds no matches, 9 follows the longest hash chains
	public void setLevel(int level)
	{
		maxChain = (1 << level) - 1;
	}

	public void setInput(byte[] b, int offset, int length)
	{
		input = b;
		inputPos = offset;
		inputEnd = offset + length;
	}

	public boolean needsInput()
	{
		return inputPos >= inputEnd;
	}

	public void flush()
	{
		flushing = true;
	}

	public boolean isFlushed()
	{
		return !flushing && pending.isEmpty();
	}

	public void finish()
	{
		finishing = true;
	}

	public boolean isFinished()
	{
		return finished && pending.isEmpty();
	}

	// the last bits of the stream, padded to a byte
	public int drain(byte[] b, int offset, int length)
	{
		pending.flushBits();
		return pending.readInto(b, offset, length);
	}

	public int deflate(byte[] b, int offset, int length) throws CompressionException
	{
		for (;;)
		{
			if (end == window.length && start >= WINDOW)
			{
				slide();
			}
			int n = Math.min(inputEnd - inputPos, window.length - end);
			if (n > 0)
			{
				System.arraycopy(input, inputPos, window, end, n);
				inputPos += n;
				end += n;
			}
			boolean last = needsInput() && (flushing || finishing);
			while (end - start >= (last ? 1 : LOOKAHEAD))
			{
				encode();
			}
			if (needsInput())
			{
				break;
			}
		}
		if (finishing && !finished)
		{
			encoder.writeBlock(pending, true);
			finished = true;
		}
		else if (flushing)
		{
			if (encoder.count > 0)
			{
				encoder.writeBlock(pending, false);
				encoder.reset();
			}
			// an empty stored block ends the flush on a byte boundary
			pending.writeBits(0, 3);
			pending.flushBits();
			pending.writeBits(0, 16);
			pending.writeBits(0xffff, 16);
			flushing = false;
		}
		return pending.readInto(b, offset, length);
	}

	private void slide()
	{
		System.arraycopy(window, WINDOW, window, 0, WINDOW);
		start -= WINDOW;
		end -= WINDOW;
		for (int i = 0; i < WINDOW; i++)
		{
			head[i] = head[i] >= WINDOW ? head[i] - WINDOW : -1;
			prev[i] = prev[i] >= WINDOW ? prev[i] - WINDOW : -1;
		}
	}

	// enters position p in its hash chain and returns the previous position with the same three bytes' hash
	private int insert(int p)
	{
		int h = ((window[p] & 0xff) << 10 ^ (window[p + 1] & 0xff) << 5 ^ (window[p + 2] & 0xff)) & (WINDOW - 1);
		int previous = head[h];
		prev[p & (WINDOW - 1)] = previous;
		head[h] = p;
		return previous;
	}

	private void encode() throws CompressionException
	{
		int length = 0, distance = 0;
		if (end - start >= 3)
		{
			int max = Math.min(258, end - start);
			int chain = maxChain;
			for (int p = insert(start); p >= 0 && start - p < WINDOW && chain-- > 0; p = prev[p & (WINDOW - 1)])
			{
				int l = 0;
				while (l < max && window[p + l] == window[start + l])
				{
					l++;
				}
				if (l > length)
				{
					length = l;
					distance = start - p;
					if (l == max)
					{
						break;
					}
				}
			}
		}
		boolean full;
		if (length >= 3)
		{
			full = encoder.addMatch(length, distance);
			for (int p = start + 1; p < start + length && end - p >= 3; p++)
			{
				insert(p);
			}
			start += length;
		}
		else
		{
			full = encoder.addLiteral(window[start++] & 0xff);
		}
		if (full)
		{
			encoder.writeBlock(pending, false);
			encoder.reset();
		}
	}
}
