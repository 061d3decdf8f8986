package DortaTra;

/**
 * Receives the events of its connections, tagged with the connection id.
 */
interface ConnectionOwner {
  void onConnected(Object connectionId, int code, String message);

  void onDataIn(Object connectionId, byte[] data, boolean endOfLine);

  void onDisconnected(Object connectionId, int code, String message);

  void onLog(Object connectionId, int level, String message);

  void onMessage(Object connectionId, String message);

  void onCertificate(Object connectionId, byte[] encoded, String issuer, String fingerprint,
                     String subject, boolean[] accepted);
}
