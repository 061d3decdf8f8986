package DortaTra;

/**
 * Runs the operations a PendingOperation posts to it.
 */
interface EventLoop {
	void onIntValue(int value);

	void onTextArgs(String first, String second, boolean flag, long number, String third);

	void onBlob(int code, long position, byte[] data);

	void onIndex(int index);
}
