package DortaTra;

import java.util.Vector;

/**
 * Runs the queued event scripts one after the other until it is asked to stop. An event that fails
 * is reported to the log event.
 */
class EventWorker implements Runnable {
  boolean stopRequested = false;
  private Connector connector;
  private Vector pending;
  private String logEvent;

  EventWorker(Connector connector, Vector pending, String logEvent) {
    this.connector = connector;
    this.pending = pending;
    this.logEvent = logEvent;
  }

  public void run() {
    while (true) {
      QueuedEvent event;
      synchronized (this.pending) {
        while (this.pending.isEmpty() && !this.stopRequested) {
          try {
            this.pending.wait(1000);
          } catch (InterruptedException ex) {
            return;
          }
        }
        if (this.stopRequested) return;
        event = (QueuedEvent) this.pending.remove(0);
      }
      Vector results = null;
      try {
        ResultCollector rows = new ResultCollector(null);
        rows.setCollecting(true);
        ScriptContext context = (ScriptContext) this.connector.createContext(rows, null, null);
        this.connector.bindInput(context, new RssItemWrapper(event.input));
        context.runScript(event.file);
        results = rows.getResults();
      } catch (Exception ex) {
        if (!event.file.equals(this.logEvent)) {
          RssItem log = new RssItem();
          log.setValue("message", "Exception caused when trying to execute the event " + event.name + ".\n" + ProcessException.messageOf(ex));
          log.setValue("type", "error");
          log.setValue("timestamp", ScriptLogger.currentTimestamp());
          synchronized (this.pending) {
            this.pending.add(new QueuedEvent(this.logEvent, "log", log, null));
          }
        }
      }
      if (event.callback != null) event.callback.onResult(results);
    }
  }
}
