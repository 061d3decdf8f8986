package DortaTra;

/**
 * Takes the events that an EventAdapter forwards.
 */
interface EventSource {
  void handleData(byte[] contents, String name, String size, String contentType, boolean[] cancel);

  void handleToken(String token);

  void handleError(ProcessException exception, Object variableParam, Object writeParam);
}
