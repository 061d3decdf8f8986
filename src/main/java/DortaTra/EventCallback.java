package DortaTra;

import java.util.Vector;

/**
 * Gets the rows of a queued event script once it has run (null if it could not run).
 */
public interface EventCallback {
  void onResult(Vector results);
}
