/*
 * Callback contract through which connection code reports connects, disconnects, errors, log
 * records, variable changes and sent or received data to a listener.
 */
package DortaTra;

public interface ConnectionEventListener {

  void fireConnected(
      String host,
      int port,
      String agent);

  void fireDisconnected(
      String host,
      int port,
      String agent);

  /**
   * acceptCallback is a mutable array, so an implementation can write a decision into it for the
   * caller to read after the call returns.
   */
  void fireSSLClientAuthentication(
      String hostId,
      byte[] certEncoded,
      String subject,
      String issuer,
      String serial,
      boolean[] acceptCallback);

  void fireError(
      String hostId,
      int port,
      String errorMessage);

  void fireLogs(
      int logLevel,
      String host,
      int port,
      String id,
      String[] props,
      byte[] message);

  void fireVariableChanged(
      String variableName,
      String prevValue,
      String newValue);

  void fireReceived(
      String hostId,
      byte[] data);

  void fireSent(
      String hostId,
      byte[] data);
  
  void fireConnectionRequest(
      String hostId,
      int port,
      boolean[] acceptCallback);

}
