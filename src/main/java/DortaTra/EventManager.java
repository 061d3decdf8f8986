/*
 * Runs event scripts stored as .rsb files in an events directory. runEvent runs one synchronously
 * and returns the rows it collects, while queueEvent hands a QueuedEvent to a single EventWorker
 * running on a daemon thread. pendingEvents is both the queue shared with that worker and the
 * lock; requestStop sets the worker's flag under it. In either path a failure is reported by
 * running the "log" event with an error item, but failures of the log event itself are not
 * reported.
 */
package DortaTra;

import java.io.File;
import java.util.Vector;

public class EventManager {
    public static final String EVENTS_FOLDER = "events";

    private String eventsDirectory;
    private String logDirectory;
    private String defaultDirectory;
    public Connector connector = null;
    private EventWorker worker = null;
    private Vector pendingEvents = null;
    private Thread workerThread = null;

    public EventManager(Connector connector) {
        SessionInfo sessionInfo = Sessions.current();
        if (sessionInfo != null) {
            // With a session, the directory comes from the session option "~/events"; otherwise it
            // is events under the connector's base directory, or ./events.
            eventsDirectory = sessionInfo.getOption("~/" + EVENTS_FOLDER);
        } else {
            if (connector.getBaseDirectory() != null)
                eventsDirectory = CoreUtil.combinePath(connector.getBaseDirectory(), EVENTS_FOLDER);
            else
                eventsDirectory = CoreUtil.combinePath(".", EVENTS_FOLDER);
        }

        this.connector = connector;
        pendingEvents = new Vector();

        String logEvent = CoreUtil.combinePath(eventsDirectory, "log.rsb");

        worker = new EventWorker(connector, pendingEvents, logEvent);
    }

    public void requestStop() {
        synchronized (pendingEvents) {
            worker.stopRequested = true;
        }
    }

    /**
     * ".rsb" is appended when absent, so "daily" and "daily.rsb" check the same file; unlike
     * runEvent, the path is not resolved through a script context.
     */
    public boolean hasEvent(String name) {
        String eventFile = CoreUtil.combinePath(eventsDirectory, name);

        if (!eventFile.endsWith(".rsb"))
            eventFile = eventFile + ".rsb";

        File find = new File(eventFile);

        if (!find.exists()) {
            return false;
        } else {
            return true;
        }
    }

    public Vector runEvent(String name, RssItem mergeNode) {
        try {
            if (name == null || name.length() < 1 || connector == null) {
                return null;
            }

            ResultCollector rows = new ResultCollector(null);
            // Collecting is turned on so the rows the script pushes are kept for getResults.
            rows.setCollecting(true);
            ActionContext actionContext = connector.createContext(rows, null, null);

            ScriptContext scriptContext = (ScriptContext) actionContext;
            String eventFile = scriptContext.resolvePath(CoreUtil.combinePath(eventsDirectory, name));

            if (!eventFile.endsWith(".rsb"))
                eventFile = eventFile + ".rsb";

            File find = new File(eventFile);

            if (!find.exists())
                return null;

            // eventMode is set and the merge item bound as input before the script runs.
            scriptContext.state.eventMode = true;
            connector.bindInput(actionContext, new RssItemWrapper(mergeNode));

            scriptContext.runScript(eventFile);

            return rows.getResults();

        } catch (Throwable ex) {
            // The log event's own failures are not logged, which keeps this from recursing.
            if (!name.toLowerCase().equals("log")) {
                RssItem logNode = new RssItem();

                logNode.setValue("message", "Exception caused when trying to execute the event " + name + ".\n" + ProcessException.messageOf(ex));
                logNode.setValue("type", "error");
                logNode.setValue("timestamp", ScriptLogger.currentTimestamp());

                runEvent("log", logNode);
            }
        }
        return null;
    }

    public void queueEvent(String name, RssItem mergeNode, EventCallback resultListener) {
        // When the platform HTTP client is in use, nothing is queued and the listener receives
        // null at once.
        if (PlatformSupport.usePlatformHttpClient()) {
            if (resultListener != null) resultListener.onResult(null);
            return;
        }

        try {
            if (name == null || name.length() < 1 || connector == null) {
                // Each early return passes null to a non-null listener.
                if (resultListener != null) resultListener.onResult(null); return;
            }

            ResultCollector rows = new ResultCollector(null);
            ActionContext actionContext = connector.createContext(rows, null, null);


            ScriptContext scriptContext = (ScriptContext) actionContext;
            String eventFile = scriptContext.resolvePath(CoreUtil.combinePath(eventsDirectory, name));

            if (!eventFile.endsWith(".rsb"))
                eventFile = eventFile + ".rsb";

            File find = new File(eventFile);

            if (!find.exists()) {
                if (resultListener != null) resultListener.onResult(null);
                return;
            }

            QueuedEvent event = new QueuedEvent(eventFile, name, mergeNode, resultListener);


            // The event is added and the worker thread started under one lock; a thread that has
            // died is replaced, and notifyAll wakes any thread waiting on pendingEvents.
            synchronized (pendingEvents) {
                pendingEvents.add(event);

                if (workerThread == null || !workerThread.isAlive()) {
                    workerThread = new Thread(worker);
                    workerThread.setDaemon(true);
                    workerThread.start();
                }

                pendingEvents.notifyAll();
            }

        } catch (Throwable ex) {
            if (!name.toLowerCase().equals("log")) {
                RssItem logNode = new RssItem();

                logNode.setValue("message", "Exception caused when trying to execute the event " + name + ".\n" + ProcessException.messageOf(ex));
                logNode.setValue("type", "error");
                logNode.setValue("timestamp", ScriptLogger.currentTimestamp());

                // The error item is queued as a log event with the same listener.
                queueEvent("log", logNode, resultListener);
            }

        }

    }
}
