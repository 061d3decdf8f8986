package DortaTra;

/**
 * The internal side of a connection, which ConnectionAdapter exposes.
 */
interface ConnectionNode {
	class Info {
		long timestamp;
		SessionInfo sessionInfo;
	}

	Info getInfo();

	/**
	 * Sends a record; with tryOnly, returns false instead of waiting when it can't be sent now.
	 */
	boolean sendRecord(short type, byte[] data, int length, boolean tryOnly);

	LoadedObject loadObject(String moniker) throws Exception;

	String describe(DescribedObject obj, boolean recurse) throws DescribeException;
}
