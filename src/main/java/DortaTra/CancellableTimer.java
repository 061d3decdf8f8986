package DortaTra;

import java.util.Timer;

/** Timer which can be stopped. */
class CancellableTimer extends Timer {
    /** Cancels the timer. */
    public void stop() {
        // After cancel, Timer rejects new tasks with IllegalStateException, so a stopped timer
        // cannot be reused.
        cancel();
    }
}
