package DortaTra;

/**
 * Receives the events of a server: connection requests, connects, data and disconnects.
 */
public interface ServerListener {
  void connectionRequest(String address, int port, boolean[] accept);

  void connected(String connectionId, int code, String description);

  void dataIn(String connectionId, byte[] data, boolean endOfLine);

  void disconnected(String connectionId, int code, String description);

  void readyToSend(String connectionId);

  void log(int level, String message);
}
