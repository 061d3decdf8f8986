package DortaTra;

/**
 * An adapter for exposing an internal connection (ConnectionNode) object to the 
 * public API.
 */
class ConnectionAdapter implements ConnectionInterface {

	private ConnectionNode delegate;
	private ConnectionListener listener;
	
	/**
	 * Constructs a new instance
	 */
	public ConnectionAdapter(ConnectionNode node) {
		this.delegate = node;
	}
	
	/**
	 * Gets the timestamp for this connection
	 */
	public long getLocalId() {
		return delegate.getInfo().timestamp;
	}
	
	/**
	 * Gets SessionInfo object stored in this connection
	 */
	public SessionInfo getSessionInfo() {
		return delegate.getInfo().sessionInfo;
	}
	
	/**
	 * Sends a record.
	 */
	public void send(short type, byte[] data, int length) {
		delegate.sendRecord(type, data, length, false);
	}
	
	/**
	 * Loads an object with the specified moniker.
	 */
	public LoadedObject loadObject(String moniker) throws Exception {
		return delegate.loadObject(moniker);
	}
	
	/**
	 * Describes the given object.
	 */
	public String describe(DescribedObject obj, boolean recurse) throws DescribeException {
		return delegate.describe(obj, recurse);
	}
	
	/**
	 * Sends a record and returns the result of the attempt.
	 */
	public boolean trySendRecord(short type, byte[] data, int length) {
		return delegate.sendRecord(type, data, length, true);
	}
	
	/**
	 * Sets a listener on this client connection.
	 */
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns the listener on this client connection.
	 */
	public ConnectionListener getListener() {
		return listener;
	}
	
	/**
	 * Returns true if there is a listener object.
	 */
	public boolean hasListener() {
		return this.listener != null;
	}
}
