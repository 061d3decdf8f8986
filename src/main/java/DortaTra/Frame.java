package DortaTra;

/**
 * The bytes of a frame being built.
 */
@SuppressWarnings("serial")
class Frame extends ByteBuilder {
	byte[] toBytes() {
		return toByteArray();
	}

	void clear() {
		reset();
	}
}
