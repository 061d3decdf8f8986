/*
 * Declares the callbacks a connection component uses to report connects, disconnects, errors, log
 * records, sent and received data, variable changes, client-certificate checks and incoming
 * connection requests, with boolean arrays as slots for accept answers.
 */
package DortaTra;

public interface ConnectionEvents {

	void fireConnected(String host, int port, String agent);
	
	void fireDisconnected(String host, int port, String agent);

	void fireError(String hostId, int port, String errorMessage);

	void fireLogs(int logLevel, String host, int port, String id, String[] props, byte[] message);
	
	void fireSSLClientAuthentication(String hostId, byte[] certEncoded, String subject, String issuer, String serial, boolean[] acceptCallback);
	
	void fireVariableChanged(String param, String oldValue, String newValue);

	void fireReceived(String hostId, byte[] data);

	void fireSent(String hostId, byte[] data);

	void fireConnectionRequest(String hostId, int port, boolean[] acceptCallback);
}
