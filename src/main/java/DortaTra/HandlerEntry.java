package DortaTra;

/**
 * An entry of a handler's table: the handler its value belongs to.
 */
class HandlerEntry {
  ValueHandler handler;

  HandlerEntry(ValueHandler handler) throws Exception {
    this.handler = handler;
  }
}
