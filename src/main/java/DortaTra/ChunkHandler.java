package DortaTra;

/**
 * Interface ChunkHandler receives output chunks and diagnostic messages.
 */
public interface ChunkHandler
{
	/**
	 * Write a chunk of output data.
	 * @param data The data to write.
	 * @param mimeType The mime type for the data.
	 */
	void writeChunk(byte[] data,
		String mimeType, String encoding,
		String characterSet, boolean[] isLastChunk);

	/**
	 * Log a diagnostic message.
	 * @param message The message to log.
	 */
	void onMessage(String message);
}
