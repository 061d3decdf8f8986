package DortaTra;

/**
 * An event script waiting to run: its file, its name, its input and who gets its rows.
 */
class QueuedEvent {
  String file;
  String name;
  RssItem input;
  EventCallback callback;

  QueuedEvent(String file, String name, RssItem input, EventCallback callback) {
    this.file = file;
    this.name = name;
    this.input = input;
    this.callback = callback;
  }
}
