package DortaTra;

/**
 * A connection as its users see it: the id it sends under, and sending records.
 */
interface ConnectionInterface {
	long getLocalId();

	void send(short type, byte[] data, int length);
}
