package DortaTra;

/**
 * Gets the events of a transfer: data, tokens and errors.
 */
interface EventHandler {
  void onData(byte[] contents, String name, String size, String contentType, boolean[] cancel);

  void onToken(String token);

  void onError(ProcessException exception, Object variableParam, Object writeParam);
}
