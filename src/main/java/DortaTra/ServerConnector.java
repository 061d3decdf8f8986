/*
 * Listening server that accepts sockets up to a limit, copies its own settings into each new
 * connection and keeps the connections in a table keyed by an id made from the socket's hash code.
 * Connections report back through the ConnectionOwner callbacks, which keep connectionCount and
 * the table in step and forward events to the ServerListener or RequestHandler passed to the
 * constructor. The send and control methods resolve an id with findConnection, which throws error
 * 126 for unknown ids. shutdown stops listening, closes every connection and processes events
 * until the table is empty.
 */
package DortaTra;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class ServerConnector extends SocketServer implements ConnectionOwner {
  public final static int ERROR_INVALID_ID = 126;
  public final static int ERROR_CODE_105 = 105;
  public final static int ERROR_CODE_108 = 108;
  /**
   * Limit used by canAccept and as the default verdict in accept; its accessors read and write it
   * under lock.
   */
  protected int maxConnections = 100000;
  /**
   * Raised for each successful onConnected and lowered in onDisconnected; shutdown resets it to 0.
   */
  protected int connectionCount = 0;
  /**
   * Makes a shutdown call that starts while another is running return at once.
   */
  private boolean shuttingDown = false;
  protected boolean closed = false;
  protected RequestHandler handler = null;
  /**
   * Keys are id strings and values ServerConnection objects; accept adds entries, and failed
   * connects and disconnects remove them.
   */
  public Hashtable connections = new Hashtable();
  /**
   * Handed to each new connection in accept, as are enabled, timeout and maxLineLength.
   */
  private byte[] zBytes = ServerConnector.DEFAULT_BYTES;
  private boolean enabled = false;
  private int timeout = 0;
  private int maxLineLength = 2048;
  private ServerListener listener = null;

  /**
   * The first argument may be a ServerListener, a RequestHandler or neither: only a listener gets
   * connection, data and log events, and only a handler gets messages and requests.
   */
  public ServerConnector(Object listenerOrHandler, Object sslUtil) {
    super(listenerOrHandler, sslUtil);
    // Check whether we have a listener object instead of the handler:
    listener =
            (listenerOrHandler instanceof ServerListener) ? (ServerListener) listenerOrHandler
                    : null;
    setLocalPort(0);
    setInBufferSize(16384);
    setOutBufferSize(16384);
    reuseAddress = false;
    tcpNoDelay = true;
    // With a handler, the server also turns off SSL client mode and sets handlesRequests.
    if (listenerOrHandler instanceof RequestHandler) {
      handler = (RequestHandler) listenerOrHandler;
      setSslClientMode(false);
      handlesRequests = true;
    }
  }

  public void setExchangeMode(boolean flag) {
    // Turning exchange mode on while not listening first runs shutdown, closing open connections.
    if (flag && !listening) {
      shutdown();
    }
    super.setExchangeMode(flag);
  }

  public void sendText(Object connectionId, String data) throws ProcessException {
    ServerConnection pc =
            findConnection(connectionId);
    pc.sendText(data);
  }

  public void attachOutputStream(Object connectionId, OutputStream os) throws ProcessException {
    ServerConnection pc =
            findConnection(connectionId);
    pc.attachOutputStream(os);
  }

  public void sendBytes(Object connectionId, byte[] data) throws ProcessException {
    ServerConnection pc =
            findConnection(connectionId);
    pc.sendBytes(data);
  }

  public void sendStream(Object connectionId, InputStream is) throws ProcessException {
    ServerConnection pc =
            findConnection(connectionId);
    pc.sendStream(is);
  }

  public void sendLine(Object connectionId, String data) throws ProcessException {
    ServerConnection pc =
            findConnection(connectionId);
    // CRLF is appended and the line is encoded by encoder before it is sent as bytes.
    data += "\r\n";
    pc.sendBytes(encoder.encode(data));
  }

  public void disconnect(Object connectionId) throws ProcessException {
    ServerConnection pc =
            findConnection(connectionId);
    pc.disconnect(false);
  }

  public void resetConnection(String connectionId) {
    ServerConnection pc = findConnection(connectionId);
    pc.reset();
  }

  public void shutdownServer() throws ProcessException {
    shutdown();
  }

  public void shutdown() {
    // The flag is checked and set under lock, so only one shutdown proceeds at a time; a
    // ProcessException from setListening is dropped so that closing still happens.
    synchronized (lock) {
      if (shuttingDown) {
        return;
      }
      shuttingDown = true;
      try {
        setListening(false);
      } catch (ProcessException serverException) {
        // ignored
      }
    }
    ServerConnection pc = null;
    try {
      ValueSource keys =
              NetworkUtils.keys((Hashtable) connections
                      .clone());
      while (keys.hasValue()) {
        Object key = keys.getValue();
        if (connections.containsKey(key)) {
          pc = findConnection(key);
          pc.close(false, false);
        }
      }
      // Waits by processing events until the callbacks have removed every entry.
      while (NetworkUtils.size(connections) > 0) {
        processEvents();
      }
      connectionCount = 0;
    } finally {
      // Cleared in finally, so a later shutdown can run even if closing threw.
      shuttingDown = false;
    }
  }

  public void refreshConnection(Object connectionId) throws ProcessException {
    ServerConnection pc = findConnection(connectionId);
    pc.setLinger(pc.getLinger());
  }

  public void startSsl(Object connectionId) throws ProcessException {
    ServerConnection connection = findConnection(connectionId);
    connection.startSsl();
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  public boolean isClosed() {
    return closed;
  }

  protected String config(NameValuePair2 config) throws ProcessException {
    // Each known name returns its current value as a string when the entry is bare, and otherwise
    // stores the new value and returns ""; unknown names go to the superclass. Example: a bare
    // MaxConnections gives "100000" until it is changed.
    if (config.matchesName("MaxConnections")) {
      if (config.isBare()) {
        return getMaxConnections() + "";
      }
      this.setMaxConnections(config.getIntValue());
    } else if (config.matchesName("MaxLineLength")
            || config.matchesName("DefaultMaxLineLength")) {
      if (config.isBare()) {
        return getMaxLineLength() + "";
      }
      this.setMaxLineLength(config.getIntValue());
    } else if (config.matchesName("SSLProvider")) {
      if (config.isBare()) {
        return getSslProvider() + "";
      }
      this.setSslProvider(config.getValue());
    } else if (config.matchesName("SSLCipherStrength")) {
      if (config.isBare()) {
        return getSslCipherStrength() + "";
      }
      this.setSslCipherStrength(config.getIntValue());
    } else if (config.matchesName("SSLEnabledProtocols")) {
      if (config.isBare()) {
        return getSslEnabledProtocols() + "";
      }
      this.setSslEnabledProtocols(config.getIntValue());
    } else if (config.matchesName("SSLEnabledCipherSuites")) {
      if (config.isBare()) {
        return getSslEnabledCipherSuites();
      }
      setSslEnabledCipherSuites(config.getValue());
    } else if (config.matchesName("SSLSecurityFlags")) {
      if (config.isBare()) {
        return getSslSecurityFlags() + "";
      }
      this.setSslSecurityFlags(config.getIntValue());
    } else if (config.matchesName("SSLClientMode")) {
      if (config.isBare()) {
        return getSslClientMode() + "";
      }
      setSslClientMode(config.getBooleanValue());
    } else {
      return super.config(config);
    }
    return "";
  }

  public byte[] getZBytes() {
    return zBytes;
  }

  public void setZBytes(byte[] bytes) {
    zBytes = bytes;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int newTimeout) {
    timeout = newTimeout;
  }

  public int getMaxLineLength() {
    return maxLineLength;
  }

  public void setMaxLineLength(int maxLineLength) {
    this.maxLineLength = maxLineLength;
  }

  protected boolean canAccept() {
    // Counts every entry in the table, including connections still starting up.
    return connections.size() < maxConnections;
  }

  public void setListening(boolean flag) throws ProcessException {
    // The certificate is loaded when listening is turned on, unless sslLoaded is already set or
    // the start mode is 3.
    if (flag && !sslLoaded && getSslStartMode() != 3) {
      loadSslCert();
    }
    super.setListening(flag);
  }

  protected boolean accept(Socket socket) throws ProcessException {
    // The size check is only a default: connectionRequest gets the same array and may flip it, so
    // a listener can refuse below the limit or accept past it.
    boolean[] result = {connections.size() < maxConnections};
    fireConnectionRequest(NetworkUtils.remoteHost(socket), NetworkUtils.remotePort(socket), result);
    if (result[0]) {
      // The hash code as a decimal string is the id used as the table key and passed to every
      // callback.
      String connectionId = socket.hashCode() + "";
      ServerConnection connection = createConnection(socket, connectionId);
      // Settings are read from the server now; setTimeout, setMaxLineLength, setEnabled and
      // setZBytes here change only the server's fields, so connections already open keep what they
      // got.
      connection.setBlocking(false);
      connection.setTimeout(getTimeout());
      connection.setZBytes(getZBytes());
      connection.setEnabled(isEnabled());
      connection.setMaxLineLength(getMaxLineLength());
      connection.setSslCertStore(getSslCertStore());
      connection.setSslCertStoreType(getSslCertStoreType());
      connection.setSslCertStorePassword(getSslCertStorePassword());
      connection.setSslCertSubject(getSslCertSubject());
      connection.setSslCertEncoded(getSslCertEncoded());
      connection.setLinger(getLinger());
      connection.setSslEnabledCipherSuites(getSslEnabledCipherSuites());
      connection.setSslAuthMode(getSslAuthMode());
      connection.setSslProvider(getSslProvider());
      connection.setSslCipherStrength(getSslCipherStrength());
      connection.setSslEnabledCipherSuites(getSslEnabledCipherSuites());
      connection.setSslEnabledProtocols(getSslEnabledProtocols());
      connection.setSslSecurityFlags(getSslSecurityFlags());
      connection.setSslAcceptServerCert(getSslAcceptServerCert());
      connection.setSslStartMode(getSslStartMode());
      connection.setSslProvider(getSslProvider());
      connection.setSslClientMode(false);
      connection.setCharset(getCharset());
      connection.setClosed(isClosed());
      // The entry is stored before the connection starts, so its first callbacks find its id in
      // the table.
      NetworkUtils.put(connections, connectionId, connection);
      // start runs on a ConnectionStarter thread, so accept does not wait for it.
      new ConnectionStarter(connection).start();
    }
    return result[0];
  }

  protected void closeConnection(Object connection) {
    ProtocolConnection pc = (ProtocolConnection) connection;
    // Closing holds the connection's own lock; the cast expects a ProtocolConnection, which the
    // default createConnection makes.
    synchronized (pc.getLock()) {
      pc.close(true, false);
    }
  }

  protected ServerConnection createConnection(Socket socket, String name) {
    // The connection shares this server's lock, the same one that findConnection and the
    // max-connection accessors synchronize on.
    return new ProtocolConnection(this, socket, lock, name);
  }

  public void setMaxConnections(int max) throws ProcessException {
    synchronized (lock) {
      maxConnections = max;
    }
  }

  public int getMaxConnections() {
    int result;
    synchronized (lock) {
      result = maxConnections;
    }
    return result;
  }

  public Hashtable getConnections() {
    return connections;
  }

  public int getConnectionCount() {
    int result;
    synchronized (lock) {
      result = connectionCount;
    }
    return result;
  }

  protected ServerConnection findConnection(Object connectionId) throws ProcessException {
    // Only the table read is under lock; a missing id throws ProcessException with
    // ERROR_INVALID_ID.
    ServerConnection result = null;
    synchronized (lock) {
      result =
              (ServerConnection)
                      NetworkUtils.get(
                              connections, connectionId);
    }
    if (result == null) {
      throw new ProcessException(ERROR_INVALID_ID, "Invalid connectionID.");
    }
    return result;
  }

  protected void fireConnectionRequest(String address, int port, boolean[] result) {
    if (listener != null) {
      listener.connectionRequest(address, port, result);
    }
  }

  /**
   * Thread whose only work is calling start on one connection.
   */
  class ConnectionStarter extends Thread {
    private ServerConnection connection = null;

    public ConnectionStarter(ServerConnection connection) {
      this.connection = connection;
    }

    public void run() {
      connection.start();
    }
  }

  public void onConnected(Object connectionId, int errorCode,
                String message) {
    // Ids not in the table are ignored. A nonzero error code still reaches the listener first, and
    // then the entry is dropped without changing connectionCount.
    if (connections.containsKey(connectionId)) {
      if (errorCode == 0) {
        connectionCount++;
      }
      fireConnected((String) connectionId, errorCode, message);
      if (errorCode != 0) {
        if (connections.containsKey(connectionId)) {
          connections.remove(connectionId);
        }
      }
    }
  }

  protected void fireConnected(String connectionId, int errorCode,
                   String message) {
    if (listener != null) {
      listener.connected(connectionId, errorCode, message);
    }
  }

  public void onDataIn(Object connectionId, byte[] bytes,
                boolean endOfLine) {
    fireDataIn((String) connectionId, bytes, endOfLine);
  }

  protected void fireDataIn(String connectionId, byte[] bytes,
                   boolean endOfLine) {
    if (listener != null) {
      listener.dataIn(connectionId, bytes, endOfLine);
    }
  }

  public void onDisconnected(Object connectionId, int errorCode,
                String message) {
    if (connections.containsKey(connectionId)) {
      // The listener is told before the entry is removed; an id is handled once, since later calls
      // no longer find it.
      fireDisconnected((String) connectionId, errorCode, message);
      connectionCount--;
      connections.remove(connectionId);
    }
  }

  protected void fireDisconnected(String connectionId, int errorCode,
                   String message) {
    if (listener != null) {
      listener.disconnected(connectionId, errorCode, message);
    }
  }

  public void onReadyToSend(Object connectionId) {
    fireReadyToSend((String) connectionId);
  }

  public void fireReadyToSend(String connectionId) {
    if (listener != null) {
      listener.readyToSend(connectionId);
    }
  }

  public void onLog(Object connectionId, int level,
                String logEntry) {
    fireLog((String) connectionId, level, logEntry);
  }

  protected void fireLog(String connectionId, int level,
                   String logEntry) {
    if (listener != null) {
      // The id is prefixed to the text, as in 42: entry.
      listener.log(level, connectionId + ": " + logEntry);
    }
  }

  // The TLS verdict on a client certificate stands; the certificate is logged.
  public void onCertificate(Object connectionId, byte[] encoded, String issuer, String fingerprint,
                            String subject, boolean[] accepted) {
    // Logged at level 2 in the form Client certificate subject (fingerprint) accepted or rejected.
    fireLog((String) connectionId, 2, "Client certificate " + subject + " (" + fingerprint + ") "
            + (accepted[0] ? "accepted" : "rejected"));
  }

  public void onMessage(Object connectionId, String message) {
    // Messages and requests go only to a handler; with a listener alone they are dropped.
    if (handler != null) {
      handler.onMessage((String) connectionId, message);
    }
  }

  public void onRequest(Object connectionId, byte[] buffer,
                String request, String requestHeaders,
                String responseHeaders, boolean[] sent) {
    if (handler != null) {
      // sent is passed on as is, so the handler's writes to it reach the connection that called.
      handler.onRequest((String) connectionId, buffer, request,
              requestHeaders, responseHeaders, sent);
    }
  }
}
