package DortaTra;

import java.io.ByteArrayOutputStream;

/**
 * Inflates raw deflate data (RFC 1951): stored, fixed and dynamic Huffman blocks
 * over a 32 KiB window. Decoding stops where the input runs out and resumes on setInput.
 */
public class Decompressor {
	private static final int[] LENGTH_BASE = new int[29], LENGTH_EXTRA = new int[29];
	private static final int[] DISTANCE_BASE = new int[30], DISTANCE_EXTRA = new int[30];
	private static HuffmanTable fixedLiterals, fixedDistances;
	static {
		for (int i = 0, base = 3; i < 29; base += 1 << LENGTH_EXTRA[i++]) {
			LENGTH_EXTRA[i] = (i < 8 || i == 28) ? 0 : (i - 4) / 4;
			LENGTH_BASE[i] = (i == 28) ? 258 : base;
		}
		for (int i = 0, base = 1; i < 30; base += 1 << DISTANCE_EXTRA[i++]) {
			DISTANCE_EXTRA[i] = (i < 4) ? 0 : (i - 2) / 2;
			DISTANCE_BASE[i] = base;
		}
		byte[] lengths = new byte[288];
		for (int i = 0; i < 288; i++) {
			lengths[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
		}
		fixedLiterals = new HuffmanTable(lengths);
		byte[] distances = new byte[30];
		java.util.Arrays.fill(distances, (byte) 5);
		fixedDistances = new HuffmanTable(distances);
	}

	private static final int HEADER = 0, STORED_LENGTH = 1, STORED_COMPLEMENT = 2, STORED = 3,
		DYNAMIC = 4, CODES = 5, DONE = 6;
	private static final int WINDOW = 32768;

	private BitInput input = new BitInput();
	private byte[] window = new byte[WINDOW];
	private int windowPos;
	private int pending;
	private int state = HEADER;
	private boolean lastBlock;
	private int storedLength;
	private DynamicHuffmanDecoder header;
	private HuffmanTable literals, distances;
	private int symbol = -1, length, distanceSymbol = -1;

	public void setInput(byte[] buffer, int offset, int length) {
		input.setInput(buffer, offset, length);
	}

	public boolean needsInput() {
		return input.needsInput();
	}

	// The underlying stream ended before the end of the compressed data.
	public void endInput() throws CodedIOException {
		throw new CodedIOException(130, "Out of input");
	}

	public boolean isFinished() {
		return state == DONE && pending == 0;
	}

	// Takes up to count bytes of the input that follow the compressed data.
	public byte[] takeBuffered(int count) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while (out.size() < count && (c = input.tryReadBits(8)) != -1) {
			out.write(c);
		}
		return out.toByteArray();
	}

	public int decompress(byte[] dest, int offset, int length) throws CodedIOException {
		int count = 0;
		try {
			for (;;) {
				int n = Math.min(pending, length - count);
				int from = (windowPos - pending) & (WINDOW - 1);
				for (int i = 0; i < n; i++) {
					dest[offset + count++] = window[(from + i) & (WINDOW - 1)];
				}
				pending -= n;
				if (count == length || state == DONE || !inflate()) {
					return count;
				}
			}
		} catch (RuntimeException e) {
			throw new CodedIOException(101, "The compressed data is invalid.");
		}
	}

	private void put(byte b) {
		window[windowPos] = b;
		windowPos = (windowPos + 1) & (WINDOW - 1);
		pending++;
	}

	// Decodes until the window is full of unread output or the block ends; false when input is needed.
	private boolean inflate() throws CodedIOException {
		switch (state) {
			case HEADER:
				int type = input.tryReadBits(3);
				if (type == -1) {
					return false;
				}
				lastBlock = (type & 1) != 0;
				type >>= 1;
				if (type == 0) {
					input.alignToByte();
					state = STORED_LENGTH;
				} else if (type == 1) {
					literals = fixedLiterals;
					distances = fixedDistances;
					state = CODES;
				} else if (type == 2) {
					header = new DynamicHuffmanDecoder();
					state = DYNAMIC;
				} else {
					throw new CodedIOException(101, "Invalid block type.");
				}
				return true;
			case STORED_LENGTH:
				if ((storedLength = input.tryReadBits(16)) == -1) {
					return false;
				}
				state = STORED_COMPLEMENT;
			case STORED_COMPLEMENT:
				int complement = input.tryReadBits(16);
				if (complement == -1) {
					return false;
				}
				if ((complement ^ 0xffff) != storedLength) {
					throw new CodedIOException(101, "Invalid stored block length.");
				}
				state = STORED;
			case STORED:
				while (storedLength > 0 && pending < WINDOW) {
					int c = input.tryReadBits(8);
					if (c == -1) {
						return false;
					}
					put((byte) c);
					storedLength--;
				}
				if (storedLength == 0) {
					endBlock();
				}
				return true;
			case DYNAMIC:
				try {
					header.readHeader(input);
				} catch (CodedIOException e) {
					if (e.getCode() == 130) {
						return false;
					}
					throw e;
				}
				literals = header.getLiteralDecoder();
				distances = header.getDistanceDecoder();
				state = CODES;
				return true;
			default:
				return decodeCodes();
		}
	}

	private boolean decodeCodes() {
		while (pending <= WINDOW - 258) {
			if (symbol == -1 && (symbol = literals.decodeSymbol(input)) == -1) {
				return false;
			}
			if (symbol < 256) {
				put((byte) symbol);
				symbol = -1;
				continue;
			}
			if (symbol == 256) {
				symbol = -1;
				endBlock();
				return true;
			}
			if (length == 0) {
				int extra = input.tryReadBits(LENGTH_EXTRA[symbol - 257]);
				if (extra == -1) {
					return false;
				}
				length = LENGTH_BASE[symbol - 257] + extra;
			}
			if (distanceSymbol == -1 && (distanceSymbol = distances.decodeSymbol(input)) == -1) {
				return false;
			}
			int extra = input.tryReadBits(DISTANCE_EXTRA[distanceSymbol]);
			if (extra == -1) {
				return false;
			}
			int from = windowPos - DISTANCE_BASE[distanceSymbol] - extra;
			for (int i = 0; i < length; i++) {
				put(window[(from + i) & (WINDOW - 1)]);
			}
			symbol = -1;
			distanceSymbol = -1;
			length = 0;
		}
		return true;
	}

	private void endBlock() {
		if (lastBlock) {
			input.alignToByte();
			state = DONE;
		} else {
			state = HEADER;
		}
	}
}
