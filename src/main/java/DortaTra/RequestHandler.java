package DortaTra;

/**
 * Handles the messages and requests a server receives.
 */
public interface RequestHandler {
  void onMessage(String connectionId, String message);

  void onRequest(String connectionId, byte[] buffer, String request, String requestHeaders,
                 String responseHeaders, boolean[] sent);
}
