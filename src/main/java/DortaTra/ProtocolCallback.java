/*
 * Declares the notifications the protocol code can deliver to a listener, most of them keyed by a
 * connection id; onCertificate passes a boolean array, so an implementation can write a result
 * back into it.
 */
package DortaTra;

/**
 * Callback for notifications from the underlying protocols.
 */
public interface ProtocolCallback {
  void onInfo(int size, String info);

  void onEvent(String connectionId, int event, String info);

  void onStatus(int size, String status);

  void onMessage(String connectionId, String status);

  void onCertificate(String connectionId, boolean[] result);

  void onRequest(String connectionId, String request, String size,
          String info, String header, boolean flag);

  void onProgress(int l);

  void onTransfer(int filecount, long details, int issuccess);

  void onCount(int filecount);

  void onWarning(int currentByteCount, String totalByteCount);
}
