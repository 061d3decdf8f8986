package DortaTra;

/**
 * Writes the fields of frames, numbers little-endian.
 */
class Frames {
	/**
	 * A control field: its code, then two blocks, each a 2-byte length (0xFFFF for none) and its bytes.
	 */
	static void writeField(Frame frame, byte code, byte[] first, byte[] second) throws ProtocolException {
		frame.append(code & 0xFF);
		writeBlock(frame, first);
		writeBlock(frame, second);
	}

	/**
	 * An address field: the sender's id, two 2-byte numbers and an 8-byte number.
	 */
	static void writeField(Frame frame, long sender, short channel, short kind, long target) {
		writeNumber(frame, sender, 8);
		writeNumber(frame, channel, 2);
		writeNumber(frame, kind, 2);
		writeNumber(frame, target, 8);
	}

	private static void writeBlock(Frame frame, byte[] block) throws ProtocolException {
		if (block != null && block.length >= 0xFFFF)
			throw new ProtocolException("A frame field can't hold " + block.length + " bytes.");
		writeNumber(frame, block == null ? 0xFFFF : block.length, 2);
		if (block != null)
			frame.append(block);
	}

	private static void writeNumber(Frame frame, long value, int bytes) {
		for (int i = 0; i < bytes; i++)
			frame.append((int) (value >>> (8 * i)) & 0xFF);
	}
}
