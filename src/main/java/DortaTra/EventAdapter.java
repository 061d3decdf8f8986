package DortaTra;

/**
 * An event handler made for an event source and a parameter of it.
 */
abstract class EventAdapter implements EventHandler {
  protected EventSource source;
  protected Object param;

  EventAdapter(EventSource source, Object param) {
    this.source = source;
    this.param = param;
  }
}
