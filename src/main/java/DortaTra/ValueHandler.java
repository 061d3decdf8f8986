package DortaTra;

/**
 * Handles the values of a HandlerEntry.
 */
interface ValueHandler {
}
