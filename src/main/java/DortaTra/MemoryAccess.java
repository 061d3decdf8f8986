package DortaTra;

/**
 * Packs numbers into byte arrays.
 */
abstract class MemoryAccess {
	public abstract void putLong( long x, byte[] b, int byteIndexFrom, int byteIndexTo );

	public abstract long getLong( byte[] b, int byteIndexFrom, int byteIndexTo );
}
